/*
 * Adapts a Pangle TTFeedAd, received ready-made in the constructor, to the app's self-rendered ad
 * model. The text getters read straight from the feed ad, and the images are collected as URLs.
 * The interaction type decides whether tracked events carry the download flag. registerClickView
 * hands the app's views to Pangle, whose callbacks report exposure and clicks through hit and the
 * inherited event listener.
 */
package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Pangle self-rendered feed ad (type 1002): the app draws its title, text and image.
 */
public class CAdDataTTAdNative extends CAdBase<TTFeedAd> {

    public CAdDataTTAdNative(TTFeedAd adEntity, BaseAdRequestConfig config) {
        super(adEntity);
        this.config = config;
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }

    @Override
    public String getTitle() {
        return adEntity.getTitle();
    }

    @Override
    public String getDesc() {
        return adEntity.getDescription();
    }

    @Override
    public String getSource() {
        return adEntity.getSource();
    }

    /**
     * Pangle's interaction type 4 is an app download; the others open a page.
     */
    @Override
    public InteractionType getInteractionType() {
        return adEntity.getInteractionType() == 4 ? InteractionType.DOWNLOAD : InteractionType.HTML;
    }

    @Override
    public boolean isDownloadApp() {
        // Supplies the isDownload flag for every exposure and click hit this class sends.
        return getInteractionType() == InteractionType.DOWNLOAD;
    }

    @Override
    public List<String> getImageUrls() {
        // Builds a new list on each call, in Pangle's image order, so an ad with an empty image
        // list gives an empty list.
        List<String> urls = new ArrayList<>();
        for (TTImage image : adEntity.getImageList()) {
            urls.add(image.getImageUrl());
        }
        return urls;
    }

    @Override
    public String getImageUrl() {
        List<String> urls = getImageUrls();
        // Returns null instead of failing on index 0 when there are no images; otherwise it
        // returns the first URL from getImageUrls.
        return urls.isEmpty() ? null : urls.get(0);
    }

    /**
     * Clicks on either list count as the ad's click; the ad is shown once viewGroup is on screen.
     */
    @Override
    public void registerClickView(Activity activity, ViewGroup viewGroup, List<View> clickViews, List<View> creativeViews) {
        // Both click callbacks go to the same onClick, so a normal click and a creative click are
        // reported the same way.
        adEntity.registerViewForInteraction(viewGroup, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                onClick(view);
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                onClick(view);
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // Exposure is tracked before the app's listener runs, with the download flag taken
                // from the interaction type.
                hit("exposure", isDownloadApp());
                if (eventListener != null) {
                    eventListener.onAdShow();
                }
            }
        });
    }

    /**
     * Shared by both click callbacks: it tracks the click with the download flag, then forwards
     * the clicked view to the event listener if one is set.
     */
    private void onClick(View view) {
        hit("click", isDownloadApp());
        if (eventListener != null) {
            eventListener.onAdClick(view);
        }
    }
}
