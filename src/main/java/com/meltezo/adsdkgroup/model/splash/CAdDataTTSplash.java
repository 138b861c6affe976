/*
 * Shows a Pangle splash ad that arrives already loaded. renderSplash sets the interaction
 * listener, then places Pangle's splash view in the container in place of its old children. The
 * listener tracks each event with this ad's type and forwards it to the splash listener if one is
 * set.
 */
package com.meltezo.adsdkgroup.model.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

/**
 * Pangle splash (type 1001), loaded by AdLoaderManager.
 */
public class CAdDataTTSplash extends CAdSplashBase<TTSplashAd> {

    public CAdDataTTSplash(TTSplashAd adEntity, BaseAdRequestConfig config) {
        super(adEntity, config);
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public void renderSplash(Activity activity, ViewGroup container) {
        // The listener is set before the view is added, so show and click events reach it.
        adEntity.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                hit("click", false, getAdType());
                if (splashAdListener != null) {
                    splashAdListener.onAdClick();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                hit("exposure", false, getAdType());
                if (splashAdListener != null) {
                    splashAdListener.onAdShow();
                }
            }

            @Override
            public void onAdSkip() {
                hit("close", false, getAdType());
                if (splashAdListener != null) {
                    splashAdListener.onAdDismiss();
                }
            }

            // When the countdown ends, the listener hears a dismiss, but no close is tracked,
            // unlike a skip.
            @Override
            public void onAdTimeOver() {
                if (splashAdListener != null) {
                    splashAdListener.onAdDismiss();
                }
            }
        });
        // Clearing first leaves the splash view as the container's only child.
        container.removeAllViews();
        container.addView(adEntity.getSplashView());
    }
}
