/*
 * Creates and loads an ad object for the config's position id as soon as it is constructed, and
 * reports load success or failure to the AdLoadCallback. Unlike the full-screen variant, exposure
 * is reported from showAd right after b() is called, not from a callback. The reward is forwarded
 * without a hit, and play failures are ignored. The failure message includes only the error's b()
 * value.
 */
package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.anythink.c.b.a_2;
import com.anythink.c.b.b_2;
import com.anythink.core.b.f;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

public class CAdVideoTOReward extends CAdVideoBase<a_2> {

    private Activity activity;
    private AdLoadCallback<CAdVideoData> callBack;

    public CAdVideoTOReward(Activity activity, BaseAdRequestConfig config, AdLoadCallback<CAdVideoData> callback) {
        super(null, config);
        this.callBack = callback;
        this.activity = activity;
        // loadAd runs last, after activity and callBack are assigned.
        loadAd();
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public void loadAd() {
        // Appending "" turns the position id into a String.
        adEntity = new a_2(activity, config.getPosId() +"");
        // The listener is attached before a() is called below.
        adEntity.a(new b_2() {
            @Override
            public void onRewardedVideoAdLoaded() {
                callBack.onAdLoad(CAdVideoTOReward.this);
            }

            @Override
            public void onRewardedVideoAdFailed(f adError) {
                callBack.onAdFail("topOn rewardFail code:"+adError.b());
            }

            @Override
            public void onReward(com.anythink.core.b.a_2 adInfo) {
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onReward();
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(f adError, com.anythink.core.b.a_2 adInfo) {

            }

            @Override
            public void onRewardedVideoAdPlayStart(com.anythink.core.b.a_2 adInfo) {
                hit("video_start", false);
            }

            @Override
            public void onRewardedVideoAdPlayEnd(com.anythink.core.b.a_2 adInfo) {
                // Here the hit is reported before the listener is notified.
                hit("video_end",false);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onVideoComplete();
                }
            }

            @Override
            public void onRewardedVideoAdClosed(com.anythink.core.b.a_2 adInfo) {
                hit("close", false);
                if (rewardVideoAdListener != null){
                    rewardVideoAdListener.onAdClose();
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(com.anythink.core.b.a_2 adInfo) {
                hit("click", false);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClick();
                }
            }
        });
        adEntity.a();
    }

    @Override
    public void showAd(Fragment fragment) {
        // getActivity returns null when the fragment is not attached.
        showAd(fragment.getActivity());
    }

    @Override
    public void showAd(Activity activity) {
        super.showAd(activity);
        // b() is called with no prior check, and exposure is reported right after it whatever the
        // result.
        adEntity.b();
        hit("exposure", false);
    }
}
