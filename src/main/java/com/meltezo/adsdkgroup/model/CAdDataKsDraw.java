package com.meltezo.adsdkgroup.model;

import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

/**
 * Kuaishou draw ad (type 1020). The Kuaishou SDK is not part of this app, so the request fails at
 * once.
 */
public class CAdDataKsDraw {

    public CAdDataKsDraw(BaseAdRequestConfig config, AdLoadCallback<CAdData> callback) {
        if (callback != null) {
            callback.onAdFail("adType:" + config.getAdType() + " 快手广告未接入");
        }
    }
}
