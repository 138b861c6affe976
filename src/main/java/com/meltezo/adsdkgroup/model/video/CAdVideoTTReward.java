/*
 * Wraps an already loaded reward video ad for display. showAd installs an interaction listener and
 * only then shows the ad. Show, click, close and video end are recorded through hit and forwarded
 * to rewardVideoAdListener when it is set. The reward is forwarded only from onRewardVerify, never
 * from video completion.
 */
package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

/**
 * Pangle reward video (types 1003, 1015). The reward comes when Pangle has verified the view.
 */
public class CAdVideoTTReward extends CAdVideoBase<TTRewardVideoAd> {

    public CAdVideoTTReward(TTRewardVideoAd adEntity, BaseAdRequestConfig config) {
        super(adEntity, config);
    }

    @Override
    public int getAdType() {
        // Taken from the request config, so one class covers each reward slot type it is built
        // with.
        return config.getAdType();
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    /**
     * Loaded by AdLoaderManager before this object is made.
     */
    @Override
    public void loadAd() {
    }

    @Override
    public void showAd(Fragment fragment) {
        // The fragment must be attached; getActivity gives its host activity.
        showAd(fragment.getActivity());
    }

    @Override
    public void showAd(Activity activity) {
        // Installed before showRewardVideoAd so that no early callback goes unheard.
        adEntity.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                hit("exposure", false);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                hit("click", false);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                hit("close", false);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                hit("video_end", false);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onVideoComplete();
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // A failed verification forwards nothing. The amount and name are ignored, so
                // every verified view gives the same onReward, and no hit is recorded for it.
                if (rewardVerify && rewardVideoAdListener != null) {
                    rewardVideoAdListener.onReward();
                }
            }
        });
        adEntity.showRewardVideoAd(activity);
    }
}
