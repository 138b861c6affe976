/*
 * Holds a Pangle TTDrawFeedAd that arrives already loaded, along with the request config that
 * supplies its ad type. The title and description come straight from the Pangle ad; this class
 * registers no views or listeners.
 */
package com.meltezo.adsdkgroup.model;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

/**
 * Pangle draw (full-screen video) feed ad in a feed slot (type 1005).
 */
public class CAdDataTTDraw extends CAdBase<TTDrawFeedAd> {

    public CAdDataTTDraw(TTDrawFeedAd adEntity, BaseAdRequestConfig config) {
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
}
