/*
 * Builds a splash ad from the request config and forwards its lifecycle events to reporting and to
 * the listener. The constructor reports this object as loaded right away, before any ad exists.
 * The ad object is created only when renderSplash runs, from the container, a skip view, the
 * position id and 5000L. Each event is reported through hit with the config's ad type and then
 * passed to splashAdListener when one is set. On a no-ad error the container is made visible and
 * the failure goes to the load callback if it is also an AdRenderCallback.
 */
package com.meltezo.adsdkgroup.model.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.anythink.core.b.f;
import com.anythink.d.b.a_2;
import com.anythink.d.b.b_2;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.callback.AdRenderCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.helper.ObjectStore;

public class CAdDataTOSplash extends CAdSplashBase<a_2> {

    private AdLoadCallback adCallBack;

    public CAdDataTOSplash(BaseAdRequestConfig config, AdLoadCallback callback) {
        super(null, config);
        this.adCallBack = callback;
        // onAdLoad fires inside the constructor, so the callback receives this object before
        // renderSplash has assigned adEntity.
        this.adCallBack.onAdLoad(this);
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public void renderSplash(final Activity activity, final ViewGroup splashContainer) {
        // The parent is null when the container is not attached; then skipView is created but
        // never added to any layout.
        ViewGroup parent = (ViewGroup) splashContainer.getParent();
        View skipView = new View(activity);
        // add the tagged skip view only once per parent
        if (parent != null && parent.findViewWithTag("skip") == null) {
            RelativeLayout relativeLayout = new RelativeLayout(activity);
            // A full-width strip 200 px high is appended to the container's parent, and the skip
            // view is placed at its right edge at 300 x 200 px.
            relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
            parent.addView(relativeLayout);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(300, 200);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // This tag is what the findViewWithTag check looks for, so rendering again under the
            // same parent does not stack a second strip.
            skipView.setTag("skip");
            relativeLayout.addView(skipView, layoutParams);
        }

        adEntity = new a_2(activity,
                splashContainer,
                skipView,
                config.getPosId(),
                new b_2() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onNoAdError(f adError) {
                        // The error is reported even when the callback cannot receive a render
                        // failure.
                        hit("error", false, config.getAdType());
                        if (adCallBack != null && adCallBack instanceof AdRenderCallback) {
                            if (splashAdListener != null) {
                                // The listener is kept in ObjectStore under "splashCall" so it
                                // stays reachable after this ad has failed.
                                ObjectStore.getInstance().put("splashCall", splashAdListener);
                            }
                            splashContainer.setVisibility(View.VISIBLE);
                            ((AdRenderCallback) adCallBack).onAdRenderFail(splashContainer, config);
                        }
                    }

                    @Override
                    public void onAdShow(com.anythink.core.b.a_2 adInfo) {
                        hit("exposure", false, config.getAdType());
                        if (splashAdListener != null) {
                            splashAdListener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClick(com.anythink.core.b.a_2 adInfo) {
                        hit("click", false, config.getAdType());
                        if (splashAdListener != null) {
                            splashAdListener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdDismiss(com.anythink.core.b.a_2 adInfo) {
                        hit("close", false, config.getAdType());
                        if (splashAdListener != null) {
                            splashAdListener.onAdDismiss();
                        }
                    }

                    @Override
                    public void onAdTick(long millisUntilFinished) {

                    }
                }, 5000L);
    }

}
