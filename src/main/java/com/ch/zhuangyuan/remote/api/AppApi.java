/*
 * Sends GET requests for app config, a system message flag, a red bag, two income views and paged
 * contribution records. Each public method builds a query map and calls one method of the private
 * AppService with the shared headers, then applies the scheduler transformer. Methods whose
 * service call returns a BaseResponse also pass through ResponseTransformer, so callers receive
 * the inner model. The others deliver VmResultBoolean or VmResultInt just as received.
 */
package com.ch.zhuangyuan.remote.api;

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

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class AppApi extends ApiBase {
    /**
     * pushId goes into the query string under the key "type". For example, 3 produces ?type=3, and
     * the boolean result comes back without unwrapping.
     */
    public Observable<VmResultBoolean> fetchSystemMessage(int pushId) {
        return createService(AppService.class).getSystemMessage(urlWithHost("walk/task/open/systemMessage"), RequestHeaders.get(),
                ParamsBuilder.create()
                        .put("type", pushId)
                        .build())
                .compose(RxHelper.schedulers());
    }

    /**
     * The request sends only headers and no query map. ResponseTransformer turns
     * BaseResponse<VmConf> into the VmConf callers observe.
     */
    public Observable<VmConf> fetchConfig() {
        return createService(AppService.class).getConfig(urlWithHost("shua-pig/app/common"), RequestHeaders.get())
                .compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    public Observable<VmResultInt> fetchRedBag() {
        return createService(AppService.class).getRedBag("shua-pig/app/redBag", RequestHeaders.get(), ParamsBuilder.create()
                .build())
                .compose(RxHelper.schedulers());
    }

    /**
     * Shares getIncome with fetchEarningsDetail. Only the path differs, and both results are
     * unwrapped to VmIncome, so callers handle them the same way.
     */
    public Observable<VmIncome> fetchIncomePage() {
        return createService(AppService.class)
                .getIncome(urlWithHost("shua-pig/earningsPage/pageDetail"), RequestHeaders.get(), ParamsBuilder.create().build())
                .compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    public Observable<VmIncome> fetchEarningsDetail() {
        return createService(AppService.class)
                .getIncome(urlWithHost("shua-pig/partner/earningsDetail"), RequestHeaders.get(), ParamsBuilder.create().build())
                .compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    /**
     * pageIndex and pageSize are sent to the server as given. For example, 2 and 20 produce
     * pageIndex=2&pageSize=20. The list is unwrapped from BaseResponse<List<VmIncomeItem>>.
     */
    public Observable<List<VmIncomeItem>> fetchContributeRecords(int pageIndex, int pageSize) {
        return createService(AppService.class)
                .getContributeRecords(urlWithHost("shua-pig/earningsPage/contributeRecordList"),
                        RequestHeaders.get(),
                        ParamsBuilder.create().put("pageIndex", pageIndex).put("pageSize", pageSize).build())
                .compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    public static AppApi getInstance() {
        return AppApiHolder.instance;
    }

    private AppApi() {
    }

    /**
     * The return type of each method decides how its caller treats it. BaseResponse types are
     * unwrapped by ResponseTransformer in the public methods, and the rest go out untouched.
     */
    private interface AppService {
        @GET
        Observable<BaseResponse<VmConf>> getConfig(@Url String url, @HeaderMap Map<String, Object> headers);

        @GET
        Observable<BaseResponse<VmIncome>> getIncome(@Url String url, @HeaderMap Map<String, Object> headers,
                                              @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<List<VmIncomeItem>>> getContributeRecords(@Url String url, @HeaderMap Map<String, Object> headers,
                                                                   @QueryMap Map<String, Object> param);

        @GET
        Observable<VmResultBoolean> getSystemMessage(@Url String url, @HeaderMap Map<String, Object> headers,
                                              @QueryMap Map<String, Object> params);

        @GET
        Observable<VmResultInt> getRedBag(@Url String url, @HeaderMap Map<String, Object> headers,
                                   @QueryMap Map<String, Object> params);

    }

    /**
     * Loaded on the first getInstance call, which creates the only AppApi.
     */
    private static class AppApiHolder {
        public static final AppApi instance = new AppApi();
    }
}
