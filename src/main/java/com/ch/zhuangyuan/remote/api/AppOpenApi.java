package com.ch.zhuangyuan.remote.api;

import a.a.f_2;

import com.android.base.application.AppInfo;
import com.android.base.helper.RxHelper;
import com.android.base.net.BaseResponse;
import com.android.base.net.ParamsBuilder;
import com.android.base.net.ResponseTransformer;
import com.ch.zhuangyuan.remote.common.RequestHeaders;
import com.ch.zhuangyuan.remote.model.VmMj;

import d.b.d_2;
import d.b.e;
import d.b.j;
import d.b.o;
import d.b.x;

import java.util.Map;

public class AppOpenApi extends ApiBase {
    public static AppOpenApi getInstance() {
        return AppOpenHolder.instance;
    }

    private AppOpenApi() {
    }

    /**
     * The response is unwrapped by ResponseTransformer into VmMj, then RxHelper.schedulers() is
     * applied.
     */
    public f_2<VmMj> fetchOpenInfo() {
        return createService(AppOpenService.class).postOpen(urlWithHost("shua-pig/app/open"), RequestHeaders.get(),
                ParamsBuilder.create()
                        .put("appVersion", "1.0.2")
                        .put("pkgId", AppInfo.getInstance().pkgId())
                        .build())
                .a(new ResponseTransformer())
                .a(RxHelper.schedulers());
    }

    /**
     * The holder idiom means single, lazy creation on the first getInstance call.
     */
    private static class AppOpenHolder {
        public static final AppOpenApi instance = new AppOpenApi();
    }

    private interface AppOpenService {
        @e
        @o
        f_2<BaseResponse<VmMj>> postOpen(@x String url, @j Map<String, Object> headers, @d_2 Map<String, Object> params);
    }
}
