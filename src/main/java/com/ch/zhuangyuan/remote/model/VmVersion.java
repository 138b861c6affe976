package com.ch.zhuangyuan.remote.model;

public class VmVersion {
    /**
     * -1 when the app is up to date.
     */
    public int force;
}
