/*
 * Renders a CAdDataTTTemplate ad into the container and relays click and show events to the base
 * listeners; rewarded video does nothing.
 */
package com.ch.zhuangyuan.ad.render;

import android.view.View;
import android.view.ViewGroup;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.ViewInflater;
import com.ch.zhuangyuan.ad.callback.RewardCallback;
import com.meltezo.adsdkgroup.callback.AdViewCallback;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.CAdDataTTTemplate;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;

/**
 * 头条 模板渲染器
 */
public class TtTemplateRenderer extends AdRenderer {
    @Override
    public void render(CAdData ctadData, BaseFragment fragment, ViewGroup container) {
        ViewInflater.show(container);

        // Unchecked cast: a non-template ad throws ClassCastException after the container is
        // already shown.
        CAdDataTTTemplate adDataTT = (CAdDataTTTemplate) ctadData;

        adDataTT.renderTemplate(container);

        adDataTT.setAdEventListener(new AdViewCallback() {
            @Override
            public void onAdClick(View adView) {
                notifyClick();
            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdShow() {
                notifyShow();
            }

            @Override
            public void onAdSkip() {

            }

        });
    }

    /**
     * Replaces the base video path with nothing, so there is no showAd call and no reward.
     */
    @Override
    public void render(CAdVideoData ctadData, BaseFragment fragment, RewardCallback rewardCallback) {

    }
}
