/*
 * Each loader wraps one request config and one TTAdNative built from AdSdk's context. Every load
 * method except the splash load builds an AdSlot from the config's placement id and size, starts
 * the matching Pangle request and adapts Pangle's listener to the SDK's AdLoadCallback. The splash
 * load instead takes its own placement id and the caller's Pangle listener. On error only Pangle's
 * message is passed on; the error code is dropped.
 */
package com.meltezo.adsdkgroup.manager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

import java.util.List;

/**
 * Pangle requests of one slot. Each load hands the first ad of the answer to onAdLoad, or the
 * SDK's message to onAdFail.
 */
class AdRequestLoader {
    private final BaseAdRequestConfig config;
    /**
     * Made once per loader and reused by every load of this slot.
     */
    private final TTAdNative adNative;

    AdRequestLoader(BaseAdRequestConfig config) {
        this.config = config;
        // The native handle is built from AdSdk's stored context, not from an activity.
        this.adNative = TTAdSdk.getAdManager().createAdNative(AdSdk.getInstance().getContext());
    }

    /**
     * Template ads are drawn at the slot's size, in dp.
     */
    private AdSlot slot() {
        // Built fresh on each load from the config's current posId, adWidth and adHeight, so
        // changes to the config apply to the next load.
        return new AdSlot.Builder()
                .setCodeId(config.getPosId())
                .setExpressViewAcceptedSize(config.getAdWidth(), config.getAdHeight())
                .build();
    }

    /**
     * The callback is raw-typed, so each load hands over the Pangle ad object itself as the loaded
     * value.
     */
    void loadFeedAd(final AdLoadCallback callback) {
        adNative.loadFeedAd(slot(), new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onAdFail(message);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // Only the first feed ad of the list is used; any others are dropped.
                callback.onAdLoad(ads.get(0));
            }
        });
    }

    void loadDrawFeedAd(final AdLoadCallback callback) {
        adNative.loadDrawFeedAd(slot(), new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onAdFail(message);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                // The first draw ad is kept, as with the feed load.
                callback.onAdLoad(ads.get(0));
            }
        });
    }

    /**
     * The splash waits at most 3 s for its ad.
     */
    void loadSplashAd(String posId, TTAdNative.SplashAdListener listener) {
        // This slot carries only the code id, without the express size that slot() sets.
        adNative.loadSplashAd(new AdSlot.Builder().setCodeId(posId).build(), listener, 3000);
    }

    void loadRewardVideoAd(final AdLoadCallback callback) {
        adNative.loadRewardVideoAd(slot(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onAdFail(message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Video loads get a single ad from Pangle and pass it on as is.
                callback.onAdLoad(ad);
            }
        });
    }

    void loadFullScreenVideoAd(final AdLoadCallback callback) {
        adNative.loadFullScreenVideoAd(slot(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onAdFail(message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                callback.onAdLoad(ad);
            }
        });
    }

    void loadExpressAd(final AdLoadCallback callback) {
        adNative.loadNativeExpressAd(slot(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onAdFail(message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Template feed ads use the same slot; again only the first one is handed on.
                callback.onAdLoad(ads.get(0));
            }
        });
    }

    void loadDrawExpressAd(final AdLoadCallback callback) {
        // Draw template ads use Pangle's express draw request but share the template feed listener
        // type.
        adNative.loadExpressDrawFeedAd(slot(), new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                callback.onAdFail(message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                callback.onAdLoad(ads.get(0));
            }
        });
    }
}
