/*
 * Renders a CAdDataGdtTemplate ad into the container and relays its click and show events to the
 * base listeners.
 */
package com.ch.zhuangyuan.ad.render;

import android.view.View;
import android.view.ViewGroup;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.ViewInflater;
import com.meltezo.adsdkgroup.callback.AdViewCallback;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.CAdDataGdtTemplate;

/**
 * 广点通 模板渲染器
 */
public class GdtTemplateRenderer extends AdRenderer {
    @Override
    public void render(CAdData ctadData, BaseFragment fragment, ViewGroup container) {
        ViewInflater.show(container);

        // Unchecked cast: any other CAdData type throws ClassCastException after the container is
        // already shown.
        CAdDataGdtTemplate ctadDataGdtTemplate = (CAdDataGdtTemplate) ctadData;

        ctadDataGdtTemplate.renderTemplate(container);

        ctadDataGdtTemplate.setAdEventListener(new AdViewCallback() {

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
}
