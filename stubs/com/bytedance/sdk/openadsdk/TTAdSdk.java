// Stand-in for Pangle's (Toutiao ad SDK, open_ad_sdk) TTAdSdk, the SDK's entry point. The stand-in
// serves placeholder ads (see adstub.AdPlaceholder), so there is nothing to set up.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
