package com.ch.zhuangyuan.ad.sdk.support;

/**
 * A reward's kind, reported with the reward (AdApi.reportAdAward sends type and subtype).
 */
public class RewardListener {
    public int type;
    public int subtype;
}
