/*
 * Sends form-POST requests for the lucky feature: loading the feed, fetching an award message and
 * claiming a card reward. Paths have no leading slash and go through @Url without a host helper,
 * so Retrofit resolves them against the NetClient base URL. The first two results are unwrapped by
 * ResponseTransformer, and claimReward returns VmResultInt as received.
 */
package com.ch.zhuangyuan.remote.api;

import com.android.base.helper.RxHelper;
import com.android.base.net.BaseResponse;
import com.android.base.net.ParamsBuilder;
import com.android.base.net.ResponseTransformer;
import com.ch.zhuangyuan.remote.common.RequestHeaders;
import com.ch.zhuangyuan.remote.model.VmLuckyIndex;
import com.ch.zhuangyuan.remote.model.VmLuckyInfo;
import com.ch.zhuangyuan.remote.model.VmResultInt;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class LuckyApi extends ApiBase {
    public Observable<VmLuckyIndex> fetchLuckyIndex() {
        return createService(LuckyService.class)
                .postLuckyIndex("shua-pig/lucky/feed",
                        RequestHeaders.get(),
                        ParamsBuilder.create().build())
                .compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    /**
     * scanVideo is sent as 1 or 0.
     */
    public Observable<VmLuckyInfo> fetchAwardMessage(int type, boolean scanVideo, int num) {
        // All three values become form fields. For example, type 2, scanVideo true and num 3 post
        // type=2&scanVideo=1&num=3, and the reply is unwrapped to VmLuckyInfo.
        return createService(LuckyService.class)
                .postAwardMessage("shua-pig/lucky/award/message",
                        RequestHeaders.get(),
                        ParamsBuilder.create()
                                .put("type", type)
                                .put("scanVideo", scanVideo ? 1 : 0)
                                .put("num", num)
                                .build())
                .compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    /**
     * type is the card's type.
     */
    public Observable<VmResultInt> claimReward(int index, int type) {
        // index and type become form fields. For example, index 0 with type 1 posts
        // index=0&type=1. No ResponseTransformer is applied, so the caller reads the VmResultInt
        // itself.
        return createService(LuckyService.class)
                .postReward("shua-pig/lucky/get/reward",
                        RequestHeaders.get(),
                        ParamsBuilder.create()
                                .put("index", index)
                                .put("type", type)
                                .build())
                .compose(RxHelper.schedulers());
    }

    public static LuckyApi getInstance() {
        return LuckyHolder.instance;
    }

    public interface LuckyService {
        @FormUrlEncoded
        @POST
        Observable<BaseResponse<VmLuckyIndex>> postLuckyIndex(@Url String url, @HeaderMap Map<String, Object> headers, @FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST
        Observable<BaseResponse<VmLuckyInfo>> postAwardMessage(@Url String url, @HeaderMap Map<String, Object> headers, @FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST
        Observable<VmResultInt> postReward(@Url String url, @HeaderMap Map<String, Object> headers, @FieldMap Map<String, Object> params);
    }

    /**
     * The JVM creates the instance once, when getInstance first touches this class.
     */
    private static class LuckyHolder {
        private static final LuckyApi instance = new LuckyApi();
    }
}
