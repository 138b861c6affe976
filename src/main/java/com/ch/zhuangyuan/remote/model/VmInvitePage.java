package com.ch.zhuangyuan.remote.model;

public class VmInvitePage {
    /**
     * The user's inviter, null when none is bound.
     */
    public Master myMaster;

    public static class Master {
    }
}
