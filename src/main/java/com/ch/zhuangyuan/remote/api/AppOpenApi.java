/*
 * Posts the app-open form to the main host and returns the VmMj model unwrapped from its
 * BaseResponse. The instance is created lazily through a holder class.
 */
package com.ch.zhuangyuan.remote.api;

import com.android.base.application.AppConfig;
import com.android.base.helper.RxHelper;
import com.android.base.net.BaseResponse;
import com.android.base.net.ParamsBuilder;
import com.android.base.net.ResponseTransformer;
import com.ch.zhuangyuan.remote.common.RequestHeaders;
import com.ch.zhuangyuan.remote.model.VmMj;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

public class AppOpenApi extends ApiBase {
    public static AppOpenApi getInstance() {
        return AppOpenHolder.instance;
    }

    private AppOpenApi() {
    }

    public Observable<VmMj> fetchOpenInfo() {
        return createService(AppOpenService.class).postOpen(urlWithHost("shua-pig/app/open"), RequestHeaders.get(),
                ParamsBuilder.create()
                        .put("appVersion", "1.0.2")
                        .put("pkgId", AppConfig.getInstance().getPkgId())
                        .build())
                .compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    /**
     * The JVM creates the instance once, when getInstance first touches this class.
     */
    private static class AppOpenHolder {
        public static final AppOpenApi instance = new AppOpenApi();
    }

    private interface AppOpenService {
        @FormUrlEncoded
        @POST
        Observable<BaseResponse<VmMj>> postOpen(@Url String url, @HeaderMap Map<String, Object> headers, @FieldMap Map<String, Object> params);
    }
}
