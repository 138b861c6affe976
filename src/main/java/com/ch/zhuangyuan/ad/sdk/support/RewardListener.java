package com.ch.zhuangyuan.ad.sdk.support;

/**
 * A reward's kind, reported with the reward (AdApi.reportAdAward sends type and subtype).
 */
public class RewardListener {
    /**
     * 签到 激励视频
     */
    public static final RewardListener AD_TASK_AUTO_SIGN = new RewardListener(1, 1);

    public int type;
    public int subtype;

    private RewardListener(int type, int subtype) {
        this.type = type;
        this.subtype = subtype;
    }

    /**
     * The reward of the kind the H5 page names; it has no subtype.
     */
    public static RewardListener fromType(int type) {
        return new RewardListener(type, 0);
    }
}
