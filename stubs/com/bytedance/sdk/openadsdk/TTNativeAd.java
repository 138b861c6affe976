// Stand-in for Pangle's (Toutiao ad SDK, open_ad_sdk) TTNativeAd, a self-rendered ad: the app draws
// its title, text and image (a placeholder square) and registers its views; taps on them are the
// ad's clicks, and it counts as shown once the container is on screen.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import adstub.AdPlaceholder;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {
    protected final Context context;

    TTNativeAd(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return "穿山甲广告";
    }

    public String getDescription() {
        return "穿山甲信息流广告（占位）";
    }

    public String getSource() {
        return "穿山甲";
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(AdPlaceholder.imageUrl(AdPlaceholder.PANGLE)));
    }

    /**
     * 3: opens a landing page (4 would be an app download).
     */
    public int getInteractionType() {
        return 3;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
        AdPlaceholder.whenShown(container, () -> listener.onAdShow(this));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
