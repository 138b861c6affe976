/*
 * Base for the renderers, with two render entry points: one draws a feed ad into a container, one
 * plays a rewarded video. The container version does nothing here and is overridden by the native
 * and template renderers. The video version shows the ad and forwards only the reward event.
 * Subclasses call notifyShow and notifyClick to reach the optional show and click listeners set
 * through the chaining setters.
 */
package com.ch.zhuangyuan.ad.render;

import android.view.ViewGroup;

import com.android.base.controller.BaseFragment;
import com.android.base.util.ActionListener;
import com.ch.zhuangyuan.ad.callback.RewardCallback;
import com.meltezo.adsdkgroup.callback.RewardVideoAdListener;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;

/**
 * 广告 渲染器
 */
public abstract class AdRenderer {

    private ActionListener showCallback;
    private ActionListener clickCallback;

    /**
     * Empty default, so a provider that does not override it renders nothing into the container.
     */
    public void render(CAdData ctadData, BaseFragment fragment, ViewGroup container) {

    }

    /**
     * showAd is called before the listener is attached; of the nine events only onReward is
     * forwarded, and a null rewardCallback is skipped.
     */
    public void render(CAdVideoData ctadData, BaseFragment fragment, RewardCallback rewardCallback) {
        ctadData.showAd(fragment);
        ctadData.setRewardAdListener(new RewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onReward() {
                if (rewardCallback != null) {
                    rewardCallback.onReward();
                }
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onDownloadFinished() {

            }
        });
    }

    public AdRenderer setShowCallback(ActionListener showCallback) {
        this.showCallback = showCallback;
        return this;
    }

    public AdRenderer setClickCallback(ActionListener clickCallback) {
        this.clickCallback = clickCallback;
        return this;
    }

    /**
     * Does nothing when no show listener was set; notifyClick below works the same way.
     */
    protected void notifyShow() {
        if (showCallback != null) {
            showCallback.back();
        }
    }

    protected void notifyClick() {
        if (clickCallback != null) {
            clickCallback.back();
        }
    }
}
