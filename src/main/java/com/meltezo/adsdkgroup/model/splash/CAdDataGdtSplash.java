/*
 * Shows a GDT splash ad. Nothing is loaded before renderSplash: that method creates the SplashAD
 * for the config's position and lets GDT fetch the ad and show it in the given container. Each GDT
 * event is tracked with this ad's type and, if a splash listener is set, mapped onto its show,
 * click or dismiss call.
 */
package com.meltezo.adsdkgroup.model.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * GDT splash (type 1006): fetched and shown when rendered. Having no ad ends the splash like a
 * dismiss.
 */
public class CAdDataGdtSplash extends CAdSplashBase<SplashAD> {

    public CAdDataGdtSplash(Activity activity, BaseAdRequestConfig config) {
        // adEntity starts null, and only renderSplash creates it.
        super(null, config);
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public void renderSplash(Activity activity, ViewGroup container) {
        adEntity = new SplashAD(activity, config.getPosId(), new SplashADListener() {
            @Override
            public void onADDismissed() {
                hit("close", false, getAdType());
                if (splashAdListener != null) {
                    splashAdListener.onAdDismiss();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                // Tracked as an error, while the listener still hears a dismiss.
                hit("error", false, getAdType());
                if (splashAdListener != null) {
                    splashAdListener.onAdDismiss();
                }
            }

            @Override
            public void onADPresent() {
                hit("exposure", false, getAdType());
                if (splashAdListener != null) {
                    splashAdListener.onAdShow();
                }
            }

            @Override
            public void onADClicked() {
                hit("click", false, getAdType());
                if (splashAdListener != null) {
                    splashAdListener.onAdClick();
                }
            }
        }, 0);
        // Fetching and showing happen in a single call; the results come back through the listener
        // above.
        adEntity.fetchAndShowIn(container);
    }
}
