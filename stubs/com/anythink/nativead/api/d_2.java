// Stand-in for TopOn's (AnyThink ad SDK) ATNativeNetworkListener (obfuscated
// nativead.api.d_2): a native ad loaded, or none.
package com.anythink.nativead.api;

import com.anythink.core.b.f;

public interface d_2 {
    void onNativeAdLoaded();

    void onNativeAdLoadFail(f error);
}
