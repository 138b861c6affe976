// Stand-in for Pangle's (Toutiao ad SDK, open_ad_sdk) TTDrawFeedAd, a full-screen (draw) video feed ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTDrawFeedAd extends TTFeedAd {

    TTDrawFeedAd(Context context) {
        super(context, "穿山甲 Draw视频");
    }
}
