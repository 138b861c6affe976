// Stand-in for TopOn's (AnyThink ad SDK) ATRewardVideoAd (obfuscated c.b.a_2): a(listener)
// is setAdListener, a() load (at once; fails without a placement id), b() show as a full-screen
// placeholder over the activity it was made with. Taps on it are clicks; its close control ends
// the video: play end, reward, closed.
package com.anythink.c.b;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.b.f;

import adstub.AdPlaceholder;

public class a_2 {
    private final Context context;
    private final String placementId;
    private b_2 listener;

    public a_2(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void a() {
        if (TextUtils.isEmpty(placementId)) {
            listener.onRewardedVideoAdFailed(new f("3001", "placementId为空"));
            return;
        }
        listener.onRewardedVideoAdLoaded();
    }

    public void b() {
        AdPlaceholder.fullScreen((Activity) context, "TopOn 激励视频", AdPlaceholder.TOPON,
                v -> listener.onRewardedVideoAdPlayClicked(new com.anythink.core.b.a_2()), () -> {
                    listener.onRewardedVideoAdPlayEnd(new com.anythink.core.b.a_2());
                    listener.onReward(new com.anythink.core.b.a_2());
                    listener.onRewardedVideoAdClosed(new com.anythink.core.b.a_2());
                });
        listener.onRewardedVideoAdPlayStart(new com.anythink.core.b.a_2());
    }
}
