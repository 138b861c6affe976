/*
 * Wraps one GDT NativeUnifiedADData together with the request config that hit and getAdType read.
 * The app reads the title, text and images from the GDT object, then calls registerClickView. That
 * call installs GDT's event listener, which turns GDT exposure and click events into SDK tracking
 * hits and optional AdViewCallback calls, and then binds the ad to the container.
 */
package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

/**
 * GDT self-rendered feed ad (type 1011): the app draws its title, text and image or video.
 */
public class CAdDataGdtNative extends CAdBase<NativeUnifiedADData> {

    public CAdDataGdtNative(NativeUnifiedADData adEntity, BaseAdRequestConfig config) {
        super(adEntity);
        // Set here because CAdBase leaves config unset and hit reads it.
        this.config = config;
    }

    @Override
    public int getAdType() {
        // The type is the server's adType stored in config, not a value from GDT.
        return config.getAdType();
    }

    /**
     * 10001 for a video ad (GDT's pattern type 2), 10000 for an image ad.
     */
    @Override
    public int getMaterialType() {
        return adEntity.getAdPatternType() == 2 ? 10001 : 10000;
    }

    @Override
    public String getTitle() {
        return adEntity.getTitle();
    }

    @Override
    public String getDesc() {
        return adEntity.getDesc();
    }

    @Override
    public List<String> getImageUrls() {
        return adEntity.getImgList();
    }

    @Override
    public String getImageUrl() {
        return adEntity.getImgUrl();
    }

    /**
     * viewGroup must be GDT's NativeAdContainer.
     */
    @Override
    public void registerClickView(Activity activity, final ViewGroup viewGroup, List<View> clickViews, List<View> creativeViews) {
        adEntity.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // Tracked first, so the hit is recorded even when the app set no event listener.
                hit("exposure", false);
                if (eventListener != null) {
                    eventListener.onAdShow();
                }
            }

            @Override
            public void onADClicked() {
                hit("click", false);
                if (eventListener != null) {
                    eventListener.onAdClick(viewGroup);
                }
            }
        });
        // A viewGroup that is not a NativeAdContainer fails this cast with ClassCastException.
        adEntity.bindAdToView(activity, (NativeAdContainer) viewGroup, null, clickViews);
    }
}
