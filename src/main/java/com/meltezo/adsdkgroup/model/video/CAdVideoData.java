package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.callback.RewardVideoAdListener;

import java.util.List;

/**
 * A loaded video ad (reward, full screen or draw) of any network.
 */
public interface CAdVideoData {

    int getAdType();

    int getRenderType();

    void loadAd();

    /**
     * Draw videos: puts the video view into container.
     */
    void renderDraw(ViewGroup container);

    void showAd(Fragment fragment);

    void showAd(Activity activity);

    String getTitle();

    List<String> getImgUrls();

    /**
     * May be set after showAd: events read the listener when they happen.
     */
    void setRewardAdListener(RewardVideoAdListener listener);
}
