package com.ch.zhuangyuan.remote.model;

public class VmInvitePage {
    /**
     * The user's inviter, null when none is bound.
     */
    public Master myMaster;
    public String inviteCode;
    public int prenticeCount;

    public static class Master {
        public String userId;
        public String nickName;
    }
}
