package com.ch.zhuangyuan.remote.api;

import a.a.f_2;

import com.android.base.helper.RxHelper;
import com.android.base.net.BaseResponse;
import com.android.base.net.ParamsBuilder;
import com.android.base.net.ResponseTransformer;
import com.ch.zhuangyuan.remote.common.RequestHeaders;
import com.ch.zhuangyuan.remote.model.VmDecInfo;
import com.ch.zhuangyuan.remote.model.VmRateInfo;
import com.ch.zhuangyuan.remote.model.VmTickets;

import d.b.d_2;
import d.b.e;
import d.b.f;
import d.b.j;
import d.b.o;
import d.b.u;

import java.util.Map;

/**
 * Every path here is fixed in the TicketService annotations rather than built through urlWithHost,
 * so changing a host needs edits there.
 */
public class TicketApi extends ApiBase {
    public static TicketApi getInstance() {
        return TicketHolder.instance;
    }

    private TicketApi() {
    }

    /**
     * minTime is sent under the key lastTime.
     */
    public f_2<VmDecInfo> fetchDecList(long minTime) {
        return createService(TicketService.class)
                .getDecList(RequestHeaders.get(),
                        ParamsBuilder.create()
                                .put("lastTime", minTime)
                                .build())
                .a(new ResponseTransformer())
                .a(RxHelper.schedulers());
    }

    /**
     * Like fetchDecList, this sends minTime as lastTime.
     */
    public f_2<VmRateInfo> fetchRateList(long minTime) {
        return createService(TicketService.class)
                .getRateList(RequestHeaders.get(),
                        ParamsBuilder.create()
                                .put("lastTime", minTime)
                                .build())
                .a(new ResponseTransformer())
                .a(RxHelper.schedulers());
    }

    /**
     * This sends an empty parameter map; only the headers carry request data.
     */
    public f_2<VmTickets> fetchRateDetail() {
        return createService(TicketService.class)
                .getRateDetail(RequestHeaders.get(),
                        ParamsBuilder.create()
                                .build())
                .a(new ResponseTransformer())
                .a(RxHelper.schedulers());
    }

    /**
     * No ResponseTransformer is used here, so the caller receives the whole BaseResponse and must
     * read its result itself.
     */
    public f_2<BaseResponse> exchangeTicket(String userRateId) {
        return createService(TicketService.class)
                .postExchangeTicket(RequestHeaders.get(),
                        ParamsBuilder.create()
                                .put("id", userRateId)
                                .build())
                .a(RxHelper.schedulers());
    }

    private interface TicketService {
        @f(a = "/shua-pig/user/getDecList")
        f_2<BaseResponse<VmDecInfo>> getDecList(@j Map<String, Object> headers,
                                                @u Map<String, Object> params);

        @f(a = "/shua-pig/user/getRateList")
        f_2<BaseResponse<VmRateInfo>> getRateList(@j Map<String, Object> headers,
                                                  @u Map<String, Object> params);

        @f(a = "/shua-pig/user/rateDetail")
        f_2<BaseResponse<VmTickets>> getRateDetail(@j Map<String, Object> headers,
                                                   @u Map<String, Object> params);

        @e
        @o(a = "/shua-pig/user/exchangeTicket")
        f_2<BaseResponse> postExchangeTicket(@j Map<String, Object> headers, @d_2 Map<String, Object> params);
    }

    /**
     * The holder idiom means single, lazy creation on the first getInstance call.
     */
    private static class TicketHolder {
        public static final TicketApi instance = new TicketApi();
    }
}
