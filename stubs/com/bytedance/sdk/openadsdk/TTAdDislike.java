// Stand-in for Pangle's (Toutiao ad SDK, open_ad_sdk) TTAdDislike: the user closing an ad ("不感兴趣").
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value);
    }
}
