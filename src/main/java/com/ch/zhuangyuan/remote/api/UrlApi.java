/*
 * Fetches one configuration URL string from a fixed path and unwraps BaseResponse<String> to a
 * plain String. The instance comes from a holder class loaded on first use.
 */
package com.ch.zhuangyuan.remote.api;

import com.android.base.helper.RxHelper;
import com.android.base.net.BaseResponse;
import com.android.base.net.NetClient;
import com.android.base.net.ParamsBuilder;
import com.android.base.net.ResponseTransformer;
import com.ch.zhuangyuan.remote.common.RequestHeaders;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class UrlApi extends ApiBase {
    /**
     * The path starts with a slash, so Retrofit resolves it from the root of the NetClient base
     * URL. The empty map adds no query string.
     */
    public Observable<String> fetchConfigUrl() {
        return NetClient.getInstance().create( UrlService.class)
                .getConfigUrl("/shua-pig/conf/url", RequestHeaders.get(), ParamsBuilder.create()
                        .build())
                .compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }


    public static UrlApi getInstance() {
        return UrlHolder.instance;
    }

    /**
     * Loaded by the first getInstance call, which builds the only UrlApi.
     */
    private static class UrlHolder {
        private static final UrlApi instance = new UrlApi();
    }

    public interface UrlService {
        @GET
        Observable<BaseResponse<String>> getConfigUrl(@Url String url, @HeaderMap Map<String, Object> headers,
                                               @QueryMap Map<String, Object> params);

    }

}
