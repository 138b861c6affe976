// Stand-in for TopOn's (AnyThink ad SDK) ATSplashAdListener (obfuscated d.b.b_2).
package com.anythink.d.b;

import com.anythink.core.b.a_2;
import com.anythink.core.b.f;

public interface b_2 {
    void onAdLoaded();

    void onNoAdError(f error);

    void onAdShow(a_2 info);

    void onAdClick(a_2 info);

    void onAdDismiss(a_2 info);

    void onAdTick(long millisUntilFinished);
}
