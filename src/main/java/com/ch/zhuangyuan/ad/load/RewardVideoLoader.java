/*
 * Loads and plays a rewarded video, with a throttle shared by all instances that refuses new loads
 * for 15 seconds after a reward. load() checks the channel flag and the throttle, shows a loading
 * toast, then asks the SDK for the video. On success the provider for the ad type renders it and
 * the reward is passed on to rewardListener. lastShowTime is static and is stamped only when a
 * reward reaches a non-null rewardListener.
 */
package com.ch.zhuangyuan.ad.load;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.ToastHelper;
import com.android.base.util.ActionListener;
import com.android.base.listener.ValueListener;
import com.ch.zhuangyuan.ad.AdHelper;
import com.ch.zhuangyuan.ad.callback.RewardCallback;
import com.ch.zhuangyuan.misc.ChannelUiChecker;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.loader.SdkAdLoader;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;

/**
 * 激励视频广告 加载器
 */
public class RewardVideoLoader {
    /**
     * Wall-clock millis of the last delivered reward; 0 means none yet, which turns the throttle
     * off.
     */
    public static long lastShowTime;
    private BaseFragment fragment;
    private String adPage;
    private int position;
    private int requestPosId;
    private RewardCallback rewardListener;
    private ValueListener<String> failCallback;
    private ValueListener<CAdVideoData> successCallback;
    private ActionListener closeCallback;

    /**
     * Stores parameters only; nothing is requested until load().
     */
    public static RewardVideoLoader create(@NonNull BaseFragment fragment, String adPage, int position, RewardCallback rewardListener, int requestPosId) {
        RewardVideoLoader loader = new RewardVideoLoader();
        loader.fragment = fragment;
        loader.adPage = adPage;
        loader.position = position;
        loader.rewardListener = rewardListener;
        loader.requestPosId = requestPosId;
        return loader;
    }

    public RewardVideoLoader load() {

        // On this channel the call returns with no toast, no close callback and no listener call.
        if (ChannelUiChecker.needsUiAdapter()) {
            return this;
        }

        // In milliseconds. Example: 4,200 ms after a reward the load is blocked, and the
        // message says 15 - 4 = 11 seconds.
        long elapsed = System.currentTimeMillis() - lastShowTime;
        // Integer division rounds seconds down, so at exactly 15,000 ms the message says 0
        // seconds. If the clock moved back, elapsed is negative and the load stays blocked, e.g.
        // -2,000 ms reads 17 seconds.
        if (lastShowTime != 0
                && elapsed <= 15000L) {
            ToastHelper.show("不能频繁观看视频，请于"
                    + (15L - elapsed / 1000L)
                    + "秒后重试");

            // The close callback is invoked only on this refused path, not on SDK failure.
            if (closeCallback != null) {
                closeCallback.back();
            }

            return this;
        }

        ToastHelper.show("正在加载视频…");
        return loadVideo(null);
    }

    private RewardVideoLoader loadVideo(ViewGroup container) {

        SdkAdLoader.loadVideo(fragment.hostActivity(), requestPosId, false, adPage, position, new AdLoadCallback<CAdVideoData>() {
            @Override
            public void onAdLoad(CAdVideoData data) {
                handleAd(data);
            }

            private void handleAd(CAdVideoData ctadData) {
                // The success listener runs before the provider starts rendering.
                if (successCallback != null) {
                    successCallback.back(ctadData);
                }

                AdHelper.createAdProvider(ctadData.getAdType()).render(ctadData, fragment, new RewardCallback() {
                    @Override
                    public void onReward() {
                        if (rewardListener != null) {
                            rewardListener.onReward();
                            // Stamped after rewardListener returns, so if that call throws, the
                            // throttle is not armed.
                            lastShowTime = System.currentTimeMillis();
                        }
                    }
                });
            }

            @Override
            public void onAdFail(String message) {
                // Failure reaches only failCallback; closeCallback is not called here.
                if (failCallback != null) {
                    failCallback.back(message);
                }
            }
        });
        return this;
    }

    public RewardVideoLoader setSuccessCallback(ValueListener<CAdVideoData> successCallback) {
        this.successCallback = successCallback;
        return this;
    }

    public RewardVideoLoader setFailCallback(ValueListener<String> failCallback) {
        this.failCallback = failCallback;
        return this;
    }

    public RewardVideoLoader setCloseCallback(ActionListener closeCallback) {
        this.closeCallback = closeCallback;
        return this;
    }

}
