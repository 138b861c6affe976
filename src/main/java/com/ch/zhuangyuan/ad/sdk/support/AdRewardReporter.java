package com.ch.zhuangyuan.ad.sdk.support;

import com.ch.zhuangyuan.remote.api.AdApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.ResponseData;

/**
 * 激励视频 观看上报
 */
public class AdRewardReporter {
    /**
     * Tells the server that one more reward video was watched to the end. Fire and forget: a
     * failure only shows its message.
     */
    public static void report() {
        AdApi.getInstance().fetchLookVideo()
                .subscribe(new ApiCallback<ResponseData>(null) {
                    @Override
                    public void onSuccess(ResponseData data) {
                    }
                });
    }
}
