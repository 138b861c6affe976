/*
 * Fetches a third-party API ad for a request config through SdkLoaderAd.ad3rd and gives the caller
 * a CAdDataApi for display ads or a CAdVideoApi for video ads. Both loaders accept a response only
 * when its adExt carries the URL they need; otherwise the callback gets a failure and an error
 * event is tracked. Request failures reach the callback with the exception message appended.
 */
package com.meltezo.adsdkgroup.api;

import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.loader.ResponseObserver;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.CAdDataApi;
import com.meltezo.adsdkgroup.model.video.CAdVideoApi;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;
import com.meltezo.adsdkgroup.tracking.AdTracker;
import com.android.base.util.StringUtils;

public class ApiAdLoader {

    private static ApiAdLoader instance;

    /**
     * Created on the first call and reused after that.
     */
    public static ApiAdLoader getInstance() {
        if (instance == null) {
            instance = new ApiAdLoader();
        }
        return instance;
    }

    public void loadApiAd(final BaseAdRequestConfig requestConfig, final AdLoadCallback<CAdData> callback) {
        SdkLoaderAd.getInstance().ad3rd(requestConfig.getAdid()).subscribe(new ResponseObserver<VmAd3rd>(null) {
            @Override
            public void onSuccess(VmAd3rd response) {
                handleResponse(response);
            }

            public void handleResponse(VmAd3rd data) {
                // Display ads need a non-empty landing-page URL; a null adExt or an empty lpUrl
                // fails the load and tracks an "error" event with isClick false.
                if (data.adExt == null || !StringUtils.isNotEmpty(data.adExt.lpUrl)) {
                    callback.onAdFail("api 广告拉取失败");
                    AdTracker.trackAdAction("error", requestConfig.getRequestPosid(), requestConfig.getAdid(), requestConfig.getAdPage(),
                            requestConfig.getHitAdPostion(), false, requestConfig.isDefaultAd(), requestConfig.isGoldPosition(), requestConfig.getAdType());
                    return;
                }

                callback.onAdLoad(new CAdDataApi(data.adExt, requestConfig));
            }

            // Request failures only notify the callback; unlike a rejected response, they track no
            // error event.
            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                callback.onAdFail("api 接口请求失败" + e.getMessage());
            }
        });
    }


    public void loadApiVideoAd(final BaseAdRequestConfig requestConfig, final AdLoadCallback<CAdVideoData> callback) {
        SdkLoaderAd.getInstance().ad3rd(requestConfig.getAdid()).subscribe(new ResponseObserver<VmAd3rd>(null) {
            @Override
            public void onSuccess(VmAd3rd response) {
                handleResponse(response);
            }

            public void handleResponse(VmAd3rd data) {
                // Video ads are checked on videourl instead of lpUrl, so a video response without
                // a landing page still loads.
                if (data.adExt == null || !StringUtils.isNotEmpty(data.adExt.videourl)) {
                    callback.onAdFail("api 广告拉取失败");
                    AdTracker.trackAdAction("error", requestConfig.getRequestPosid(), requestConfig.getAdid(), requestConfig.getAdPage(),
                            requestConfig.getHitAdPostion(), false, requestConfig.isDefaultAd(), requestConfig.isGoldPosition(), requestConfig.getAdType());
                    return;
                }
                callback.onAdLoad(new CAdVideoApi(data.adExt, requestConfig));
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                callback.onAdFail("api 接口请求失败" + e.getMessage());
            }
        });
    }
}
