package com.meltezo.adsdkgroup.model.video;

import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

/**
 * Kuaishou reward video. The Kuaishou SDK is not part of this app, so the request fails at
 * once.
 */
public class CAdVideoKsReward {

    public CAdVideoKsReward(BaseAdRequestConfig config, AdLoadCallback<CAdVideoData> callback) {
        if (callback != null) {
            callback.onAdFail("adType:" + config.getAdType() + " 快手广告未接入");
        }
    }
}
