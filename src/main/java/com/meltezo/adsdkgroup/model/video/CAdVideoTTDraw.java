package com.meltezo.adsdkgroup.model.video;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

import java.util.Collections;
import java.util.List;

/**
 * Pangle draw video (type 1005) played full screen by the app's AdFragment.
 */
public class CAdVideoTTDraw extends CAdVideoBase<TTDrawFeedAd> {

    public CAdVideoTTDraw(TTDrawFeedAd adEntity, BaseAdRequestConfig config) {
        super(adEntity, config);
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public int getRenderType() {
        return 2;
    }

    /**
     * Loaded by AdLoaderManager before this object is made.
     */
    @Override
    public void loadAd() {
    }

    /**
     * The app's page (AdFragment) shows it through renderDraw.
     */
    @Override
    public void showAd(Fragment fragment) {
    }

    @Override
    public void renderDraw(ViewGroup container) {
        container.removeAllViews();
        container.addView(adEntity.getAdView());
    }

    /**
     * Makes view the ad's click area; the ad is shown once view is on screen.
     */
    public void registerClick(View view) {
        List<View> views = Collections.singletonList(view);
        adEntity.registerViewForInteraction((ViewGroup) view.getParent(), views, views, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View v, TTNativeAd ad) {
                onClick();
            }

            @Override
            public void onAdCreativeClick(View v, TTNativeAd ad) {
                onClick();
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                hit("exposure", false);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdShow();
                }
            }
        });
    }

    private void onClick() {
        hit("click", false);
        if (rewardVideoAdListener != null) {
            rewardVideoAdListener.onAdClick();
        }
    }
}
