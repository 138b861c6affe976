/*
 * Subclasses wrap one network ad object and set config themselves. CAdBase gives a default answer
 * for every CAdData getter and an empty body for each action, so a subclass overrides only what
 * its network supports. Event tracking goes through hit, which reads the slot data from config, so
 * config must be set before any event is reported.
 */
package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.callback.AdViewCallback;
import com.meltezo.adsdkgroup.callback.DownloadCallback;
import com.meltezo.adsdkgroup.callback.TaskCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.tracking.AdTracker;

import java.util.List;

/**
 * Base of the feed ads: holds the network's ad object, the request and the listeners. The getters
 * answer "nothing" for ads that have no such field (template ads draw themselves).
 */
public abstract class CAdBase<T> implements CAdData {
    protected T adEntity;
    /**
     * The constructor here does not set it; each subclass assigns it, and hit reads it.
     */
    protected BaseAdRequestConfig config;
    protected AdViewCallback eventListener;
    /**
     * This class has no setter for it.
     */
    protected DownloadCallback downLoadListener;
    protected TaskCallback dislikeListener;

    public CAdBase(T adEntity) {
        this.adEntity = adEntity;
    }

    @Override
    public T getAdEntity() {
        return adEntity;
    }

    @Override
    public int getMaterialType() {
        return 0;
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getSource() {
        return null;
    }

    @Override
    public InteractionType getInteractionType() {
        return InteractionType.UNKNOWN;
    }

    @Override
    public List<String> getImageUrls() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public int getAdIcon() {
        return 0;
    }

    @Override
    public void registerClickView(Activity activity, ViewGroup viewGroup, List<View> clickViews, List<View> creativeViews) {
    }

    @Override
    public void setAdEventListener(AdViewCallback listener) {
        this.eventListener = listener;
    }

    @Override
    public void setDislikeListener(TaskCallback listener) {
        // Only stored here; this class never calls it.
        this.dislikeListener = listener;
    }

    @Override
    public void recordImpression(View view) {
    }

    @Override
    public void handleClick(Activity activity, View view, Point[] clickPoint) {
    }

    @Override
    public boolean isDownloadApp() {
        return false;
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }

    /**
     * Tracks an ad event ("exposure", "click", "close", ...) with the request's slot data.
     */
    protected void hit(String event, boolean isDownload, int adType) {
        // Every value besides event, isDownload and adType comes from config: slot id, ad id,
        // page, hit position, and the default-ad and gold flags.
        AdTracker.trackAdAction(event, config.getRequestPosid(), config.getAdid(), config.getAdPage(),
                config.getHitAdPostion(), isDownload, config.isDefaultAd(), config.isGoldPosition(), adType);
    }

    protected void hit(String event, boolean isDownload) {
        // Uses the subclass's getAdType, so each network reports its own type without passing it
        // in.
        hit(event, isDownload, getAdType());
    }
}
