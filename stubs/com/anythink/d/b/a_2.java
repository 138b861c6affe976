// Stand-in for TopOn's (AnyThink ad SDK) ATSplashAd (obfuscated d.b.a_2): loads and shows
// when made (fails without a placement id). The placeholder fills the container; taps on it are
// clicks, and its "跳过" control (or the app's skip view) dismisses it.
package com.anythink.d.b;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.b.f;

import adstub.AdPlaceholder;

public class a_2 {

    public a_2(Activity activity, ViewGroup container, View skipView, String placementId, final b_2 listener,
               long fetchDelay) {
        if (TextUtils.isEmpty(placementId)) {
            listener.onNoAdError(new f("3001", "placementId为空"));
            return;
        }
        listener.onAdLoaded();
        View.OnClickListener skip = v -> listener.onAdDismiss(new com.anythink.core.b.a_2());
        FrameLayout placeholder = AdPlaceholder.withClose(activity, "TopOn 开屏广告", AdPlaceholder.TOPON, "跳过", skip);
        skipView.setOnClickListener(skip);
        AdPlaceholder.body(placeholder).setOnClickListener(v -> listener.onAdClick(new com.anythink.core.b.a_2()));
        container.removeAllViews();
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        AdPlaceholder.whenShown(placeholder, () -> listener.onAdShow(new com.anythink.core.b.a_2()));
    }
}
