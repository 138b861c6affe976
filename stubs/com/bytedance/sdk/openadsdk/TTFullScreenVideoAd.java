// Stand-in for Pangle's (Toutiao ad SDK, open_ad_sdk) TTFullScreenVideoAd: the full-screen video,
// shown as a full-screen placeholder. Taps on it are clicks; its close control ends the "video":
// complete, closed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.AdPlaceholder;

public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        AdPlaceholder.fullScreen(activity, "穿山甲 全屏视频", AdPlaceholder.PANGLE, v -> listener.onAdVideoBarClick(), () -> {
            listener.onVideoComplete();
            listener.onAdClose();
        });
        listener.onAdShow();
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();
    }
}
