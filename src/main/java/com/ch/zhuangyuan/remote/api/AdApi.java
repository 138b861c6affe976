/*
 * Sends ad-reward requests to the main host and returns each one as an RxJava Observable.
 * reportAdAward and fetchLookVideo build a signature by hashing a chain of user, app and package
 * ids joined with a fixed string, and send it with the other fields. reportDoubleReward posts an
 * unsigned form through the same service method, to a different path. Every call takes its headers
 * from RequestHeaders and goes through RxHelper's scheduler transformer. The single instance comes
 * from a holder class that is loaded lazily.
 */
package com.ch.zhuangyuan.remote.api;

import com.android.base.application.AppConfig;
import com.android.base.common.util.HashUtil;
import com.android.base.helper.RxHelper;
import com.android.base.net.BaseResponse;
import com.android.base.net.ParamsBuilder;
import com.android.base.net.ResponseTransformer;
import com.ch.zhuangyuan.ad.sdk.support.RewardListener;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.remote.common.RequestHeaders;
import com.ch.zhuangyuan.remote.model.ResponseData;
import com.ch.zhuangyuan.remote.model.VmResultInt;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class AdApi extends ApiBase {
    /**
     * The hash input is userId, appId, pkgId, selfIncome, the fixed string, then reward type and
     * subtype, joined with no separators, so changing the order or adding a field changes the
     * signature. For example, selfIncome 5 adds the text "5", which is also the value sent as
     * amount. The VmResultInt is returned as the server sent it, because no ResponseTransformer is
     * applied.
     */
    public Observable<VmResultInt> reportAdAward(RewardListener reward, int selfIncome) {
        String sign = HashUtil.hash(App.userId() + AppConfig.getInstance().getAppId() + AppConfig.getInstance().getPkgId()
                + selfIncome + "SIGN_SECRET_PLACEHOLDER" + reward.type + reward.subtype);
        return createService(AdService.class).postAward(urlWithHost("dragon/ad/award/reportV2"), RequestHeaders.get(),
                ParamsBuilder.create()
                        .put("pkgId", AppConfig.getInstance().getPkgId())
                        .put("amount", String.valueOf(selfIncome))
                        .put("type", reward.type)
                        .put("subtype", reward.subtype)
                        .put("sign", sign)
                        .build()).compose(RxHelper.schedulers());
    }

    /**
     * This signature covers only the ids and the fixed string, with no amount or type. appId and
     * pkgId also travel as query parameters, and ResponseTransformer unwraps BaseResponse to
     * ResponseData before scheduling.
     */
    public Observable<ResponseData> fetchLookVideo() {
        String sign = HashUtil.hash(App.userId() + AppConfig.getInstance().getAppId()
                + AppConfig.getInstance().getPkgId() + "SIGN_SECRET_PLACEHOLDER");
        return createService(AdService.class).getLookVideo(urlWithHost("shua-pig/ad/lookVideo"), RequestHeaders.get(),
                ParamsBuilder.create()
                        .put("appId", AppConfig.getInstance().getAppId())
                        .put("pkgId", AppConfig.getInstance().getPkgId())
                        .put("sign", sign)
                        .build())
                .compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    /**
     * Reuses postAward with only posName=double in the form body and no sign field, so nothing
     * computed here depends on the user or the reward.
     */
    public Observable<VmResultInt> reportDoubleReward() {
        return createService(AdService.class).postAward(urlWithHost("dragon/ad/award/comfort"), RequestHeaders.get(),
                ParamsBuilder.create()
                        .put("posName", "double")
                        .build()).compose(RxHelper.schedulers());
    }

    private interface AdService {
        @FormUrlEncoded
        @POST
        Observable<VmResultInt> postAward(@Url String url, @HeaderMap Map<String, Object> headers,
                                   @FieldMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<ResponseData>> getLookVideo(@Url String url, @HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);
    }

    public static AdApi getInstance() {
        return AdApiHolder.instance;
    }

    /**
     * The JVM initializes this holder only when getInstance first reads it, and it does so once,
     * so the private constructor runs a single time.
     */
    private static class AdApiHolder {
        public static final AdApi instance = new AdApi();
    }

    private AdApi() {
    }

}
