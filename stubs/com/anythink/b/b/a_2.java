// Stand-in for TopOn's (AnyThink ad SDK) ATInterstitial (obfuscated b.b.a_2): a(listener)
// is setAdListener, a() load (at once; fails without a placement id), b() isAdReady, c() show as a
// full-screen placeholder over the activity it was made with. Taps on it are clicks; its close
// control ends the video and closes it.
package com.anythink.b.b;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.b.f;

import adstub.AdPlaceholder;

public class a_2 {
    private final Context context;
    private final String placementId;
    private b_2 listener;
    private boolean ready;

    public a_2(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void a() {
        if (TextUtils.isEmpty(placementId)) {
            listener.onInterstitialAdLoadFail(new f("3001", "placementId为空"));
            return;
        }
        ready = true;
        listener.onInterstitialAdLoaded();
    }

    public boolean b() {
        return ready;
    }

    public void c() {
        ready = false;
        AdPlaceholder.fullScreen((Activity) context, "TopOn 插屏视频", AdPlaceholder.TOPON,
                v -> listener.onInterstitialAdClicked(new com.anythink.core.b.a_2()), () -> {
                    listener.onInterstitialAdVideoEnd();
                    listener.onInterstitialAdClose(new com.anythink.core.b.a_2());
                });
        listener.onInterstitialAdShow(new com.anythink.core.b.a_2());
        listener.onInterstitialAdVideoStart();
    }
}
