// Stand-in for TopOn's (AnyThink ad SDK) ATRewardVideoListener (obfuscated c.b.b_2).
package com.anythink.c.b;

import com.anythink.core.b.a_2;
import com.anythink.core.b.f;

public interface b_2 {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailed(f error);

    void onReward(a_2 info);

    /**
     * The placeholder reward video here never calls this; only load can fail.
     */
    void onRewardedVideoAdPlayFailed(f error, a_2 info);

    void onRewardedVideoAdPlayStart(a_2 info);

    void onRewardedVideoAdPlayEnd(a_2 info);

    void onRewardedVideoAdClosed(a_2 info);

    void onRewardedVideoAdPlayClicked(a_2 info);
}
