package com.ch.zhuangyuan.remote.api;

import a.a.f_2;

import com.android.base.helper.RxHelper;
import com.android.base.net.BaseResponse;
import com.android.base.net.NetClient;
import com.android.base.net.ParamsBuilder;
import com.android.base.net.ResponseTransformer;
import com.ch.zhuangyuan.remote.common.RequestHeaders;

import d.b.f;
import d.b.j;
import d.b.u;
import d.b.x;

import java.util.Map;

public class UrlApi extends ApiBase {
    /**
     * This sends an empty parameter map, and ResponseTransformer unwraps the String payload.
     */
    public f_2<String> fetchConfigUrl() {
        return NetClient.getInstance().create( UrlService.class)
                .getConfigUrl("/shua-pig/conf/url", RequestHeaders.get(), ParamsBuilder.create()
                        .build())
                .a(new ResponseTransformer())
                .a(RxHelper.schedulers());
    }


    public static UrlApi getInstance() {
        return UrlHolder.instance;
    }

    /**
     * The holder idiom means single, lazy creation on the first getInstance call.
     */
    private static class UrlHolder {
        private static final UrlApi instance = new UrlApi();
    }

    public interface UrlService {
        @f
        f_2<BaseResponse<String>> getConfigUrl(@x String url, @j Map<String, Object> headers,
                                               @u Map<String, Object> params);

    }

}
