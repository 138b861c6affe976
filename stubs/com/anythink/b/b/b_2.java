// Stand-in for TopOn's (AnyThink ad SDK) ATInterstitialListener (obfuscated b.b.b_2).
package com.anythink.b.b;

import com.anythink.core.b.a_2;
import com.anythink.core.b.f;

public interface b_2 {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(f error);

    void onInterstitialAdClicked(a_2 info);

    void onInterstitialAdShow(a_2 info);

    void onInterstitialAdClose(a_2 info);

    void onInterstitialAdVideoStart();

    void onInterstitialAdVideoEnd();

    /**
     * The placeholder interstitial here never calls this; errors come only from load.
     */
    void onInterstitialAdVideoError(f error);
}
