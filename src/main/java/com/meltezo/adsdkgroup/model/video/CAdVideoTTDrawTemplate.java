/*
 * Wraps a Pangle express draw video that is already loaded when constructed. Render type 2 marks
 * it for display through renderDraw rather than showAd. renderDraw installs the interaction
 * listener and then asks Pangle to render; the rendered view replaces the container's contents
 * only on success. Clicks and shows are tracked and forwarded to the reward listener when one is
 * set.
 */
package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

/**
 * Pangle draw template video (type 1017) played full screen by the app's AdFragment.
 */
public class CAdVideoTTDrawTemplate extends CAdVideoBase<TTNativeExpressAd> {

    public CAdVideoTTDrawTemplate(Activity activity, TTNativeExpressAd adEntity, BaseAdRequestConfig config) {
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
    public void renderDraw(final ViewGroup container) {
        // Set before render() so the render and show callbacks reach this listener.
        adEntity.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                hit("click", false);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdClick();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                hit("exposure", false);
                if (rewardVideoAdListener != null) {
                    rewardVideoAdListener.onAdShow();
                }
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                // A render failure is only tracked; the reward listener is not told and the
                // container stays as it was.
                hit("error", false);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // container is final so this asynchronous success callback can fill it; any
                // earlier views are cleared first.
                container.removeAllViews();
                container.addView(view);
            }
        });
        // Rendering runs asynchronously, and the view arrives in onRenderSuccess.
        adEntity.render();
    }
}
