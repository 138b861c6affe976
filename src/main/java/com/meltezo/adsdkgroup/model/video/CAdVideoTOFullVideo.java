/*
 * Creates and loads an ad object for the config's position id as soon as it is constructed, and
 * reports the outcome to the AdLoadCallback. On load success onAdLoad receives this object. On
 * failure, onAdFail receives a message built from the error's a() and b() values. Show, click,
 * close and video end go to rewardVideoAdListener when one is set and are each reported through
 * hit; video start is only reported.
 */
package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.anythink.b.b.a_2;
import com.anythink.b.b.b_2;
import com.anythink.core.b.f;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

public class CAdVideoTOFullVideo extends CAdVideoBase<a_2> {

    private Activity activity;
    private AdLoadCallback<CAdVideoData> callBack;

    public CAdVideoTOFullVideo(Activity activity, BaseAdRequestConfig config, AdLoadCallback<CAdVideoData> callback) {
        super(null, config);
        this.callBack = callback;
        this.activity = activity;
        // loadAd runs last, after activity and callBack are assigned; load callbacks may arrive
        // any time after construction.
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
            public void onInterstitialAdLoaded() {
                callBack.onAdLoad(CAdVideoTOFullVideo.this);
            }

            @Override
            public void onInterstitialAdLoadFail(f adError) {
                // The message carries the error's a() and b() values.
                callBack.onAdFail("topOn full fail : code="+adError.a()+",msg="+adError.b());
            }

            @Override
            public void onInterstitialAdClicked(com.anythink.core.b.a_2 adInfo) {
                if (rewardVideoAdListener != null){
                    rewardVideoAdListener.onAdClick();
                }
                hit("click",false);
            }

            @Override
            public void onInterstitialAdShow(com.anythink.core.b.a_2 adInfo) {
                if (rewardVideoAdListener != null){
                    rewardVideoAdListener.onAdShow();
                }
                hit("exposure",false);
            }

            @Override
            public void onInterstitialAdClose(com.anythink.core.b.a_2 adInfo) {
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClose();
                }
                hit("close",false);
            }

            @Override
            public void onInterstitialAdVideoStart() {
                hit("video_start",false);
            }

            @Override
            public void onInterstitialAdVideoEnd() {
                if (rewardVideoAdListener != null){
                    rewardVideoAdListener.onVideoComplete();
                }
                hit("video_end",false);
            }

            @Override
            public void onInterstitialAdVideoError(f adError) {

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
        // When b() returns false, nothing beyond super.showAd runs and no callback fires.
        if (adEntity.b()){
            adEntity.c();
        }
    }
}
