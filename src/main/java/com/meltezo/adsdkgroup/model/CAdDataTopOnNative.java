/*
 * Loads a native ad through an SDK and exposes it through CAdBase. The constructor starts the
 * request at once. When onNativeAdLoaded fires, it attaches event callbacks that report exposure,
 * click and video start and end. A render callback then detaches the view from
 * config.getParentView() from its parent and adds an ATNativeAdView to that parent with the
 * detached view's layout params. adEntity is set and the caller's callback receives this object
 * only inside renderAdView. A missing ad or a load error is reported through onAdFail instead.
 */
package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.b_2;
import com.anythink.nativead.api.c_2;
import com.anythink.nativead.api.d_2;
import com.anythink.nativead.api.f;
import com.anythink.nativead.b.a.a_2;
import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

import java.util.List;

public class CAdDataTopOnNative extends CAdBase<a_2> {

    /**
     * Assigned in getAd, and its own listener reads this field back when the load completes.
     */
    private com.anythink.nativead.api.a_2 atNatives = null;

    private f nativeAd;

    private AdLoadCallback<CAdData> callBack;

    /**
     * super(null) leaves adEntity empty, so getters that read it, such as getTitle, need
     * renderAdView to have run first.
     */
    public CAdDataTopOnNative(BaseAdRequestConfig config, AdLoadCallback<CAdData> callBack) {
        super(null);
        this.config = config;
        this.callBack = callBack;
        getAd();
    }

    public void getAd() {
        atNatives = new com.anythink.nativead.api.a_2(AdSdk.getInstance().getContext(), "" + config.getPosId(), new d_2() {
            @Override
            public void onNativeAdLoaded() {
                nativeAd = atNatives.b();
                // Without an ad object the load ends here with a failure message, and nothing is
                // attached or rendered.
                if(nativeAd == null){
                    callBack.onAdFail("topOn is null");
                    return;
                }
                // The caller's view from the config. During rendering it is moved out of its
                // current parent.
                ViewGroup defaultView = config.getParentView();
                ATNativeAdView nativeAdView = new ATNativeAdView(AdSdk.getInstance().getContext());
                nativeAd.a(new c_2() {
                    @Override
                    public void onAdImpressed(ATNativeAdView atNativeAdView, com.anythink.core.b.a_2 adInfo) {
                        hit("exposure", false);
                        if(eventListener!= null){
                            eventListener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClicked(ATNativeAdView atNativeAdView, com.anythink.core.b.a_2 adInfo) {
                        hit("click", false);
                        if(eventListener!= null){
                            eventListener.onAdClick(atNativeAdView);
                        }
                    }

                    @Override
                    public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                        hit("video_start", false);
                    }

                    @Override
                    public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                        hit("video_end", false);

                    }

                    @Override
                    public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {
                    }
                });
                nativeAd.a(nativeAdView, new b_2<a_2>() {
                    @Override
                    public View createView(Context context, int networkType) {
                        // detach the parent view so it can be hosted inside the native ad view
                        viewParent = defaultView.getParent();
                        // The parent and layout params go into fields because renderAdView, a
                        // separate callback, needs them to put the ad view where this view was.
                        layoutParams = defaultView.getLayoutParams();
                        if (viewParent instanceof ViewGroup) {
                            ((ViewGroup) viewParent).removeView(defaultView);
                        }
                        return defaultView;
                    }

                    @Override
                    public void renderAdView(View view, a_2 ad) {
                        // Reads the fields set in createView. If the detached view had no parent,
                        // the ad view is not attached to anything here.
                        if (layoutParams != null) {
                            nativeAdView.setLayoutParams(layoutParams);
                        }
                        if (viewParent != null && viewParent instanceof ViewGroup) {
                            ((ViewGroup) viewParent).addView(nativeAdView);
                        }
                        // From here the wrapper holds its ad data, and the caller is handed this
                        // same object rather than a new one.
                        CAdDataTopOnNative.this.adEntity = ad;
                        callBack.onAdLoad(CAdDataTopOnNative.this);

                    }
                });
                nativeAd.a(nativeAdView);
            }

            @Override
            public void onNativeAdLoadFail(com.anythink.core.b.f adError) {
                callBack.onAdFail("topOn is error:"+adError.b());
            }
        });
        atNatives.a();
    }
    @Override
    public int getAdType() {
        // The type comes from the request config, not from the loaded ad.
        return config.getAdType();
    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public String getTitle() {
        return adEntity.getTitle();
    }

    @Override
    public String getDesc() {
        return adEntity.getDescriptionText();
    }

    @Override
    public String getSource() {
        return adEntity.getAdFrom();
    }

    @Override
    public InteractionType getInteractionType() {
            return InteractionType.UNKNOWN;
    }

    @Override
    public List<String> getImageUrls() {
        return adEntity.getImageUrlList();
    }

    @Override
    public String getImageUrl() {
        return adEntity.getMainImageUrl();
    }

    @Override
    public int getAdIcon() {
        return 0;
    }

    @Override
    public void registerClickView(Activity activity, ViewGroup viewGroup, List<View> clickViews, List<View> creativeViews) {

    }
    /**
     * Written by createView and read by renderAdView. They keep their values after rendering until
     * the next createView overwrites them.
     */
    ViewGroup.LayoutParams layoutParams;
    ViewParent  viewParent;
}
