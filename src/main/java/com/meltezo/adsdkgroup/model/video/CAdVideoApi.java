/*
 * Wraps an AdEntity.AdExt as a video ad of type 1022 with render type 1. loadAd does nothing; the
 * data comes in through the constructor. Showing the ad stores this object in ObjectStore under
 * "apiVideo" and launches ApiRewardVideoActivity.
 */
package com.meltezo.adsdkgroup.model.video;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.meltezo.adsdkgroup.activity.ApiRewardVideoActivity;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.helper.ObjectStore;
import com.meltezo.adsdkgroup.model.AdEntity;
import com.android.base.util.StringUtils;

import java.util.List;

public class CAdVideoApi extends CAdVideoBase<AdEntity.AdExt> {

    public CAdVideoApi(AdEntity.AdExt adExt, BaseAdRequestConfig config) {
        super(adExt, config);
    }

    @Override
    public int getAdType() {
        return 1022;
    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public void loadAd() {

    }

    @Override
    public void renderDraw(ViewGroup view) {
        super.renderDraw(view);
    }

    @Override
    public void showAd(Fragment fragment) {
        // getActivity returns null when the fragment is not attached.
        showAd(fragment.getActivity());
    }

    @Override
    public void showAd(Activity activity) {
        super.showAd(activity);
        // Stored before startActivity, so the entry exists by the time the launched activity is
        // created.
        ObjectStore.getInstance().put("apiVideo", this);
        Intent intent = new Intent(activity, ApiRewardVideoActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public String getTitle() {
        // Falls back to content when the title is null or empty.
        return StringUtils.isNotEmpty(adEntity.title) ? adEntity.title : adEntity.content;
    }

    @Override
    public List<String> getImgUrls() {
        return adEntity.imgs;
    }
}
