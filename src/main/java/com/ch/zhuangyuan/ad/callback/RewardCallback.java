/*
 * Single hook fired when a rewarded video grants its reward; loaders and renderers chain instances
 * of it.
 */
package com.ch.zhuangyuan.ad.callback;

/**
 * 激励视频 完成回调
 */
public abstract class RewardCallback {
    public abstract void onReward();
}
