// Stand-in for TopOn's (AnyThink ad SDK) NativeAd (obfuscated nativead.api.f): a(listener)
// is setNativeEventListener, a(view, renderer) renderAdView (the renderer's view goes into the ad
// frame), a(view) prepare: taps on the frame are clicks, and it counts as shown once on screen.
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

public class f {
    private final Context context;
    private final com.anythink.nativead.b.a.a_2 ad = new com.anythink.nativead.b.a.a_2();
    private c_2 listener;

    f(Context context) {
        this.context = context;
    }

    public void a(c_2 listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void a(ATNativeAdView view, b_2 renderer) {
        View content = renderer.createView(context, 0);
        view.removeAllViews();
        view.addView(content);
        renderer.renderAdView(content, ad);
    }

    public void a(final ATNativeAdView view) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(view, new com.anythink.core.b.a_2());
            }
        });
        adstub.AdPlaceholder.whenShown(view, () -> {
            if (listener != null) {
                listener.onAdImpressed(view, new com.anythink.core.b.a_2());
            }
        });
    }
}
