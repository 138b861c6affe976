/*
 * Wraps a loaded Pangle express ad for a feed slot and renders it into an app container.
 * renderTemplate first installs the interaction and dislike listeners, then asks Pangle to render.
 * The rendered view reaches the container only through onRenderSuccess. Events are reported
 * through hit and forwarded to the inherited event and dislike listeners when they are set.
 */
package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

/**
 * Pangle template (express) feed ad (type 1014): Pangle draws it into the container.
 */
public class CAdDataTTTemplate extends CAdBase<TTNativeExpressAd> {
    /**
     * Kept only to pass to setDislikeCallback in renderTemplate.
     */
    private final Activity activity;

    public CAdDataTTTemplate(Activity activity, TTNativeExpressAd adEntity, BaseAdRequestConfig config) {
        super(adEntity);
        this.activity = activity;
        this.config = config;
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    /**
     * Renders the ad into container. Closing it (dislike) empties the container and tells the
     * dislike listener.
     */
    public void renderTemplate(final ViewGroup container) {
        // Set before render() so that the render and show callbacks find this listener in place.
        adEntity.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                hit("click", false);
                if (eventListener != null) {
                    eventListener.onAdClick(view);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                hit("exposure", false);
                if (eventListener != null) {
                    eventListener.onAdShow();
                }
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                // A failed render is only tracked; the container keeps whatever it held before.
                hit("error", false);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // The view is added only on success, replacing anything the container showed
                // before.
                container.removeAllViews();
                container.addView(view);
            }
        });
        adEntity.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                hit("close", false);
                container.removeAllViews();
                if (eventListener != null) {
                    eventListener.onAdClose();
                }
                if (dislikeListener != null) {
                    // Passes Pangle's selected position and reason text on to the dislike
                    // listener.
                    dislikeListener.onFail(position, value);
                }
            }
        });
        // Starts the asynchronous render; the view comes back in onRenderSuccess.
        adEntity.render();
    }
}
