/*
 * Shared base for the video ad wrappers. It holds the network's ad object, the request config and
 * the app's reward listener, and gives empty or null defaults for renderDraw, showAd(Activity),
 * getTitle and getImgUrls that subclasses override as needed. hit sends each event to AdTracker
 * with the config's position, page and flags plus the subclass's ad type.
 */
package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.callback.RewardVideoAdListener;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.tracking.AdTracker;

import java.util.List;

/**
 * Base of the video ads: the network's ad object, the request and the app's listener.
 */
public abstract class CAdVideoBase<T> implements CAdVideoData {
    /**
     * May be null until a subclass loads it, as the GDT reward video does in loadAd.
     */
    protected T adEntity;
    protected BaseAdRequestConfig config;
    /**
     * Null until setRewardAdListener is called; subclasses check it before each call.
     */
    protected RewardVideoAdListener rewardVideoAdListener;

    public CAdVideoBase(T adEntity, BaseAdRequestConfig config) {
        this.adEntity = adEntity;
        this.config = config;
    }

    @Override
    public void renderDraw(ViewGroup container) {
    }

    @Override
    public void showAd(Activity activity) {
    }

    @Override
    public String getTitle() {
        // The defaults return null rather than empty values, so callers must check for null.
        return null;
    }

    @Override
    public List<String> getImgUrls() {
        return null;
    }

    @Override
    public void setRewardAdListener(RewardVideoAdListener listener) {
        this.rewardVideoAdListener = listener;
    }

    public RewardVideoAdListener getRewardVideoAdListener() {
        return rewardVideoAdListener;
    }

    public T getAdEntity() {
        return adEntity;
    }

    public BaseAdRequestConfig getConfig() {
        return config;
    }

    protected void hit(String event, boolean isDownload) {
        // getAdType is not implemented here, so each event carries the type that the subclass
        // reports.
        AdTracker.trackAdAction(event, config.getRequestPosid(), config.getAdid(), config.getAdPage(),
                config.getHitAdPostion(), isDownload, config.isDefaultAd(), config.isGoldPosition(), getAdType());
    }
}
