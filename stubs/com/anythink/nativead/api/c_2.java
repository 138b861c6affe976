// Stand-in for TopOn's (AnyThink ad SDK) ATNativeEventListener (obfuscated
// nativead.api.c_2): a native ad shown, clicked, and its video events.
package com.anythink.nativead.api;

import com.anythink.core.b.a_2;

public interface c_2 {
    void onAdImpressed(ATNativeAdView view, a_2 info);

    void onAdClicked(ATNativeAdView view, a_2 info);

    void onAdVideoStart(ATNativeAdView view);

    void onAdVideoEnd(ATNativeAdView view);

    void onAdVideoProgress(ATNativeAdView view, int progress);
}
