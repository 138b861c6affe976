/*
 * Wraps a GDT native express ad for a feed slot. The constructor builds a NativeExpressAD for the
 * config's position, at full width and automatic height, and asks it for one ad. GDT's listener
 * then stores the first returned view as adEntity and hands this object to the load callback, or
 * passes GDT's error message on failure. The app then calls renderTemplate to mount and render the
 * view. Later exposure, click and close events from GDT are reported through hit and passed to the
 * inherited event and dislike listeners when they are set.
 */
package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * GDT template (express) feed ad (type 1007). Loading starts in the constructor; the callback gets
 * this object once GDT has an ad.
 */
public class CAdDataGdtTemplate extends CAdBase<NativeExpressADView> {
    /**
     * Kept by renderTemplate so a later close can empty the same container; while it is still
     * null, a close leaves the views alone.
     */
    private ViewGroup container;

    public CAdDataGdtTemplate(Activity activity, BaseAdRequestConfig config, final AdLoadCallback<CAdData> callback) {
        // Passes null because the ad view arrives asynchronously; adEntity is filled in
        // onADLoaded.
        super(null);
        this.config = config;
        new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), config.getPosId(),
                new NativeExpressADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        callback.onAdFail(error.getErrorMsg());
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> ads) {
                        // Only the first view is kept, which matches the request for a single ad
                        // in loadAD(1).
                        adEntity = ads.get(0);
                        callback.onAdLoad(CAdDataGdtTemplate.this);
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView view) {
                    }

                    @Override
                    public void onADExposure(NativeExpressADView view) {
                        hit("exposure", false);
                        if (eventListener != null) {
                            eventListener.onAdShow();
                        }
                    }

                    @Override
                    public void onADClicked(NativeExpressADView view) {
                        hit("click", false);
                        if (eventListener != null) {
                            eventListener.onAdClick(view);
                        }
                    }

                    @Override
                    public void onADClosed(NativeExpressADView view) {
                        hit("close", false);
                        if (container != null) {
                            container.removeAllViews();
                        }
                        if (eventListener != null) {
                            eventListener.onAdClose();
                        }
                        if (dislikeListener != null) {
                            // The dislike listener hears a close as onFail with position 0 and the
                            // text closed, the same call the Pangle template makes on a dislike.
                            dislikeListener.onFail(0, "closed");
                        }
                    }
                }).loadAD(1);
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    /**
     * Puts the ad into container and renders it there.
     */
    public void renderTemplate(ViewGroup container) {
        // Must run after onAdLoad, because adEntity is null until onADLoaded sets it.
        this.container = container;
        // Clearing first keeps a single ad view in the container when renderTemplate is called
        // again.
        container.removeAllViews();
        container.addView(adEntity);
        adEntity.render();
    }
}
