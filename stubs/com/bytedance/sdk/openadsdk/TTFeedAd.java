// Stand-in for Pangle's (Toutiao ad SDK, open_ad_sdk) TTFeedAd, a feed ad with a video view. The
// placeholder plays no video and downloads nothing, so the video and download listeners are
// accepted and never called.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adstub.AdPlaceholder;

public class TTFeedAd extends TTNativeAd {
    private final String word;
    private View adView;

    TTFeedAd(Context context, String word) {
        super(context);
        this.word = word;
    }

    public View getAdView() {
        if (adView == null) {
            adView = AdPlaceholder.view(context, word, AdPlaceholder.PANGLE);
        }
        return adView;
    }

    public void setVideoAdListener(VideoAdListener listener) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int errorExtra);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
