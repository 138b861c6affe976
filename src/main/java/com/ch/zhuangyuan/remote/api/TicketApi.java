/*
 * Sends ticket and rate requests whose paths are fixed in the service annotations. The three fetch
 * calls are GETs that unwrap BaseResponse with ResponseTransformer. exchangeTicket posts a form
 * and hands back the raw BaseResponse, so its caller inspects the envelope itself. A lazily loaded
 * holder provides the single instance.
 */
package com.ch.zhuangyuan.remote.api;

import com.android.base.helper.RxHelper;
import com.android.base.net.BaseResponse;
import com.android.base.net.ParamsBuilder;
import com.android.base.net.ResponseTransformer;
import com.ch.zhuangyuan.remote.common.RequestHeaders;
import com.ch.zhuangyuan.remote.model.VmDecInfo;
import com.ch.zhuangyuan.remote.model.VmRateInfo;
import com.ch.zhuangyuan.remote.model.VmTickets;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public class TicketApi extends ApiBase {
    public static TicketApi getInstance() {
        return TicketHolder.instance;
    }

    private TicketApi() {
    }

    /**
     * The argument is sent under the key lastTime. fetchRateList uses the same key, so both lists
     * are requested relative to a time the caller supplies. For example, 0 sends lastTime=0.
     */
    public Observable<VmDecInfo> fetchDecList(long minTime) {
        return createService(TicketService.class)
                .getDecList(RequestHeaders.get(),
                        ParamsBuilder.create()
                                .put("lastTime", minTime)
                                .build())
                .compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    /**
     * Same shape as fetchDecList, but it hits the rate-list path and unwraps to VmRateInfo.
     */
    public Observable<VmRateInfo> fetchRateList(long minTime) {
        return createService(TicketService.class)
                .getRateList(RequestHeaders.get(),
                        ParamsBuilder.create()
                                .put("lastTime", minTime)
                                .build())
                .compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    /**
     * Sends an empty query map, so the request carries only headers. The reply is unwrapped to
     * VmTickets.
     */
    public Observable<VmTickets> fetchRateDetail() {
        return createService(TicketService.class)
                .getRateDetail(RequestHeaders.get(),
                        ParamsBuilder.create()
                                .build())
                .compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    /**
     * The return type is a raw BaseResponse with no type argument and no ResponseTransformer, so
     * the caller receives the whole envelope. userRateId is posted as the form field id.
     */
    public Observable<BaseResponse> exchangeTicket(String userRateId) {
        return createService(TicketService.class)
                .postExchangeTicket(RequestHeaders.get(),
                        ParamsBuilder.create()
                                .put("id", userRateId)
                                .build())
                .compose(RxHelper.schedulers());
    }

    private interface TicketService {
        @GET("/shua-pig/user/getDecList")
        Observable<BaseResponse<VmDecInfo>> getDecList(@HeaderMap Map<String, Object> headers,
                                                @QueryMap Map<String, Object> params);

        @GET("/shua-pig/user/getRateList")
        Observable<BaseResponse<VmRateInfo>> getRateList(@HeaderMap Map<String, Object> headers,
                                                  @QueryMap Map<String, Object> params);

        @GET("/shua-pig/user/rateDetail")
        Observable<BaseResponse<VmTickets>> getRateDetail(@HeaderMap Map<String, Object> headers,
                                                   @QueryMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("/shua-pig/user/exchangeTicket")
        Observable<BaseResponse> postExchangeTicket(@HeaderMap Map<String, Object> headers, @FieldMap Map<String, Object> params);
    }

    /**
     * The JVM creates the instance once, when getInstance first touches this class.
     */
    private static class TicketHolder {
        public static final TicketApi instance = new TicketApi();
    }
}
