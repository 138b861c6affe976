// Stand-in for TopOn's (AnyThink ad SDK) ATNative (obfuscated nativead.api.a_2): a() is
// makeAdRequest, answered at once (fails without a placement id); b() is getNativeAd.
package com.anythink.nativead.api;

import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.b.f;

public class a_2 {
    private final Context context;
    private final String placementId;
    private final d_2 listener;
    private com.anythink.nativead.api.f nativeAd;

    public a_2(Context context, String placementId, d_2 listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    public void a() {
        if (TextUtils.isEmpty(placementId)) {
            listener.onNativeAdLoadFail(new f("3001", "placementId为空"));
            return;
        }
        nativeAd = new com.anythink.nativead.api.f(context);
        listener.onNativeAdLoaded();
    }

    public com.anythink.nativead.api.f b() {
        com.anythink.nativead.api.f ad = nativeAd;
        nativeAd = null;
        return ad;
    }
}
