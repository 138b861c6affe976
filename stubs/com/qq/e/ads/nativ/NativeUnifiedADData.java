// Stand-in for Tencent GDT's (广点通 ad SDK) NativeUnifiedADData, one self-rendered ad: the app
// draws its title, text and image (a placeholder square) and binds its views; taps on the click
// views are the ad's clicks, and it counts as shown once the container is on screen.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import adstub.AdPlaceholder;

import java.util.Collections;
import java.util.List;

public class NativeUnifiedADData {
    private NativeADEventListener listener;

    NativeUnifiedADData() {
    }

    public String getTitle() {
        return "广点通广告";
    }

    public String getDesc() {
        return "广点通原生广告（占位）";
    }

    public String getImgUrl() {
        return AdPlaceholder.imageUrl(AdPlaceholder.GDT);
    }

    public List<String> getImgList() {
        return Collections.singletonList(getImgUrl());
    }

    /**
     * 1: two images and two texts (2 would be a video ad).
     */
    public int getAdPatternType() {
        return 1;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onADClicked();
                }
            });
        }
        AdPlaceholder.whenShown(container, () -> {
            if (listener != null) {
                listener.onADExposed();
            }
        });
    }

    /**
     * Puts the placeholder where the video would play; a tap on it is a video click.
     */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener mediaListener) {
        View placeholder = AdPlaceholder.view(mediaView.getContext(), "广点通 视频广告", AdPlaceholder.GDT);
        placeholder.setOnClickListener(v -> mediaListener.onVideoClicked());
        mediaView.removeAllViews();
        mediaView.addView(placeholder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
