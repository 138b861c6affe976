// Stand-in for Tencent GDT's (广点通 ad SDK) SplashAD: the splash placeholder with a "跳过"
// control, shown in the given container. Taps on it are clicks, the control dismisses it.
// preLoad has no material to fetch ahead.
package com.qq.e.ads.splash;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import adstub.AdPlaceholder;

public class SplashAD {
    private final Context context;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void preLoad() {
    }

    public void fetchAndShowIn(ViewGroup container) {
        if (TextUtils.isEmpty(posId)) {
            listener.onNoAD(new AdError(5002, "广告位ID为空"));
            return;
        }
        FrameLayout placeholder = AdPlaceholder.withClose(context, "广点通 开屏广告", AdPlaceholder.GDT, "跳过",
                v -> listener.onADDismissed());
        AdPlaceholder.body(placeholder).setOnClickListener(v -> listener.onADClicked());
        container.removeAllViews();
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        AdPlaceholder.whenShown(placeholder, listener::onADPresent);
    }
}
