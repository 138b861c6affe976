package com.ch.zhuangyuan.ad.sdk.support;

/**
 * The app's ad slots. Each value is the request position id (requestPosId) for which the ad SDK
 * asks the server which ad to load.
 */
public class AdSlotType {
    /**
     * 开屏
     */
    public static final int SPLASH = 1;
    /**
     * 信息流
     */
    public static final int FEED = 2;
    /**
     * 激励视频
     */
    public static final int REWARD_VIDEO = 3;
    /**
     * 祝福值 激励视频
     */
    public static final int REWARD_VIDEO_BLESS = 4;
    /**
     * 奖励弹窗
     */
    public static final int REWARD_POPUP = 5;
    /**
     * 插屏弹窗
     */
    public static final int POPUP = 6;
    /**
     * H5 未指定广告位时的激励视频
     */
    public static final int DEFAULT_VIDEO = 7;
}
