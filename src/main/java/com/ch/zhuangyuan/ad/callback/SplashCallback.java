/*
 * Splash hooks: SplashAdLoader calls onShow when the ad begins and onFinish on abort, message or
 * task error.
 */
package com.ch.zhuangyuan.ad.callback;

/**
 * 开屏广告 回调
 */
public abstract class SplashCallback {
    public abstract void onShow();

    public abstract void onFinish();
}
