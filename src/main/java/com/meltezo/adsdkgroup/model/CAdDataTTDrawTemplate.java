package com.meltezo.adsdkgroup.model;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

/**
 * Pangle draw template ad in a feed slot (type 1017); the app shows it through its success
 * callback.
 */
public class CAdDataTTDrawTemplate extends CAdBase<TTNativeExpressAd> {

    public CAdDataTTDrawTemplate(Activity activity, TTNativeExpressAd adEntity, BaseAdRequestConfig config) {
        super(adEntity);
        this.config = config;
    }

    @Override
    public int getAdType() {
        return config.getAdType();
    }
}
