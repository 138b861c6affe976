package com.ch.zhuangyuan.remote.model;

public class VmAccessKey {
    /**
     * "<prefix>_<userId>_<secret>": User.setAccessKey takes the user id after the first "_".
     */
    public String accessKey;
}
