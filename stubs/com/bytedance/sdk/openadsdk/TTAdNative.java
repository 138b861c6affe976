// Stand-in for Pangle's (Toutiao ad SDK, open_ad_sdk) TTAdNative, the ad loader. Every request with
// a code id is answered at once with one placeholder ad; a request without one fails, as the SDK's
// does.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * Unlike Pangle's loader, which fetches ads over the network and answers later, each load method
 * here calls its listener synchronously, before returning, with one placeholder ad.
 */
public class TTAdNative {
    private static final int NO_CODE_ID = 40004;
    private static final String NO_CODE_ID_MESSAGE = "代码位ID不能为空";
    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            listener.onError(NO_CODE_ID, NO_CODE_ID_MESSAGE);
            return;
        }
        listener.onFeedAdLoad(Collections.singletonList(new TTFeedAd(context, "穿山甲 视频广告")));
    }

    public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            listener.onError(NO_CODE_ID, NO_CODE_ID_MESSAGE);
            return;
        }
        listener.onDrawFeedAdLoad(Collections.singletonList(new TTDrawFeedAd(context)));
    }

    /**
     * The timeout argument is ignored and onTimeout is never called, whereas the SDK reports a
     * timeout when no splash ad arrives within it.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            listener.onError(NO_CODE_ID, NO_CODE_ID_MESSAGE);
            return;
        }
        listener.onSplashAdLoad(new TTSplashAd(context));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            listener.onError(NO_CODE_ID, NO_CODE_ID_MESSAGE);
            return;
        }
        listener.onRewardVideoAdLoad(new TTRewardVideoAd());
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            listener.onError(NO_CODE_ID, NO_CODE_ID_MESSAGE);
            return;
        }
        listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            listener.onError(NO_CODE_ID, NO_CODE_ID_MESSAGE);
            return;
        }
        listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot, "穿山甲 模板广告")));
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            listener.onError(NO_CODE_ID, NO_CODE_ID_MESSAGE);
            return;
        }
        listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(context, slot, "穿山甲 Draw视频")));
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
