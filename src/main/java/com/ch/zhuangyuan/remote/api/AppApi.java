package com.ch.zhuangyuan.remote.api;

import a.a.f_2;

import com.android.base.helper.RxHelper;
import com.android.base.net.BaseResponse;
import com.android.base.net.ParamsBuilder;
import com.android.base.net.ResponseTransformer;
import com.ch.zhuangyuan.remote.common.RequestHeaders;
import com.ch.zhuangyuan.remote.model.VmConf;
import com.ch.zhuangyuan.remote.model.VmIncome;
import com.ch.zhuangyuan.remote.model.VmIncomeItem;
import com.ch.zhuangyuan.remote.model.VmResultBoolean;
import com.ch.zhuangyuan.remote.model.VmResultInt;

import d.b.f;
import d.b.j;
import d.b.u;
import d.b.x;

import java.util.List;
import java.util.Map;

public class AppApi extends ApiBase {
    /**
     * pushId is sent under the key type. The result reaches the caller as a VmResultBoolean body,
     * without ResponseTransformer.
     */
    public f_2<VmResultBoolean> fetchSystemMessage(int pushId) {
        return createService(AppService.class).getSystemMessage(urlWithHost("walk/task/open/systemMessage"), RequestHeaders.get(),
                ParamsBuilder.create()
                        .put("type", pushId)
                        .build())
                .a(RxHelper.schedulers());
    }

    public f_2<VmConf> fetchConfig() {
        // This call sends headers only, with no parameter map.
        return createService(AppService.class).getConfig(urlWithHost("shua-pig/app/common"), RequestHeaders.get())
                .a(new ResponseTransformer())
                .a(RxHelper.schedulers());
    }

    public f_2<VmResultInt> fetchRedBag() {
        // The result is returned without ResponseTransformer, as a raw VmResultInt.
        return createService(AppService.class).getRedBag("shua-pig/app/redBag", RequestHeaders.get(), ParamsBuilder.create()
                .build())
                .a(RxHelper.schedulers());
    }

    /**
     * This call and fetchEarningsDetail both go through getIncome and map to VmIncome, so both
     * endpoints must keep the same response shape.
     */
    public f_2<VmIncome> fetchIncomePage() {
        return createService(AppService.class)
                .getIncome(urlWithHost("shua-pig/earningsPage/pageDetail"), RequestHeaders.get(), ParamsBuilder.create().build())
                .a(new ResponseTransformer())
                .a(RxHelper.schedulers());
    }

    /**
     * This uses the same service method as fetchIncomePage, with a different path.
     */
    public f_2<VmIncome> fetchEarningsDetail() {
        return createService(AppService.class)
                .getIncome(urlWithHost("shua-pig/partner/earningsDetail"), RequestHeaders.get(), ParamsBuilder.create().build())
                .a(new ResponseTransformer())
                .a(RxHelper.schedulers());
    }

    /**
     * pageIndex and pageSize are sent as given, with no range check. The list is unwrapped by
     * ResponseTransformer.
     */
    public f_2<List<VmIncomeItem>> fetchContributeRecords(int pageIndex, int pageSize) {
        return createService(AppService.class)
                .getContributeRecords(urlWithHost("shua-pig/earningsPage/contributeRecordList"),
                        RequestHeaders.get(),
                        ParamsBuilder.create().put("pageIndex", pageIndex).put("pageSize", pageSize).build())
                .a(new ResponseTransformer())
                .a(RxHelper.schedulers());
    }

    public static AppApi getInstance() {
        return AppApiHolder.instance;
    }

    private AppApi() {
    }

    private interface AppService {
        @f
        f_2<BaseResponse<VmConf>> getConfig(@x String url, @j Map<String, Object> headers);

        @f
        f_2<BaseResponse<VmIncome>> getIncome(@x String url, @j Map<String, Object> headers,
                                              @u Map<String, Object> params);

        @f
        f_2<BaseResponse<List<VmIncomeItem>>> getContributeRecords(@x String url, @j Map<String, Object> headers,
                                                                   @u Map<String, Object> param);

        @f
        f_2<VmResultBoolean> getSystemMessage(@x String url, @j Map<String, Object> headers,
                                              @u Map<String, Object> params);

        @f
        f_2<VmResultInt> getRedBag(@x String url, @j Map<String, Object> headers,
                                   @u Map<String, Object> params);

    }

    /**
     * The holder idiom means single, lazy creation on the first getInstance call.
     */
    private static class AppApiHolder {
        public static final AppApi instance = new AppApi();
    }
}
