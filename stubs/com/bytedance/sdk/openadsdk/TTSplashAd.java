// Stand-in for Pangle's (Toutiao ad SDK, open_ad_sdk) TTSplashAd: the splash placeholder with a
// "跳过" control. Taps on it are clicks, the control is the skip, and it counts as shown once on
// screen; unskipped, it times over 3 s later.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import adstub.AdPlaceholder;

public class TTSplashAd {
    private final Context context;
    private AdInteractionListener listener;
    private FrameLayout view;
    private boolean over;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public View getSplashView() {
        if (view == null) {
            view = AdPlaceholder.withClose(context, "穿山甲 开屏广告", AdPlaceholder.PANGLE, "跳过", v -> {
                if (listener != null && !over) {
                    over = true;
                    listener.onAdSkip();
                }
            });
            AdPlaceholder.body(view).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, 3);
                }
            });
            AdPlaceholder.whenShown(view, () -> {
                if (listener != null) {
                    listener.onAdShow(view, 3);
                }
                view.postDelayed(() -> {
                    if (listener != null && !over) {
                        over = true;
                        listener.onAdTimeOver();
                    }
                }, 3000);
            });
        }
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
