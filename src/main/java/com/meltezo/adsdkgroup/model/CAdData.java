package com.meltezo.adsdkgroup.model;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.callback.AdViewCallback;
import com.meltezo.adsdkgroup.callback.TaskCallback;

import java.util.List;

/**
 * A loaded feed ad (native, template or draw) of any network. getAdType tells which one, and so
 * which renderer draws it.
 */
public interface CAdData {

    /**
     * What a click on the ad does.
     */
    enum InteractionType {
        DEEP_LINK, DOWNLOAD, HTML, UNKNOWN
    }

    int getAdType();

    int getMaterialType();

    int getRenderType();

    String getTitle();

    String getDesc();

    String getSource();

    InteractionType getInteractionType();

    List<String> getImageUrls();

    String getImageUrl();

    int getAdIcon();

    /**
     * Makes clickViews (and creativeViews) report clicks to the network; the ad counts as shown
     * once viewGroup is on screen.
     */
    void registerClickView(Activity activity, ViewGroup viewGroup, List<View> clickViews, List<View> creativeViews);

    void setAdEventListener(AdViewCallback listener);

    void recordImpression(View view);

    void handleClick(Activity activity, View view, Point[] clickPoint);

    boolean isDownloadApp();

    /**
     * The user closed (disliked) a template ad: onFail is called.
     */
    void setDislikeListener(TaskCallback listener);

    Object getAdEntity();

    void resume();

    void destroy();
}
