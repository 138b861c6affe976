/*
 * Wraps an already loaded full-screen video ad for display. showAd first installs an interaction
 * listener, then shows the ad. Each callback records its event through hit and then forwards to
 * rewardVideoAdListener when one is set. Nothing here calls onReward, so callers waiting for a
 * reward get none from this type.
 */
package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

/**
 * Pangle full-screen video (types 1004, 1016). It has no reward of its own.
 */
public class CAdVideoTTFullVideo extends CAdVideoBase<TTFullScreenVideoAd> {

    public CAdVideoTTFullVideo(TTFullScreenVideoAd adEntity, BaseAdRequestConfig config) {
        super(adEntity, config);
    }

    @Override
    public int getAdType() {
        // The type comes from the request config, so the same class serves every slot type it is
        // built for.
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
        // The fragment must be attached, since only then does getActivity give the host activity.
        showAd(fragment.getActivity());
    }

    @Override
    public void showAd(Activity activity) {
        // Installed before showFullScreenVideoAd so that the show callback is not missed.
        adEntity.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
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
        });
        adEntity.showFullScreenVideoAd(activity);
    }
}
