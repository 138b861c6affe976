package com.ch.zhuangyuan.remote.api;

import a.a.f_2;

import com.android.base.application.AppInfo;
import com.android.base.common.util.HashUtil;
import com.android.base.helper.RxHelper;
import com.android.base.net.BaseResponse;
import com.android.base.net.ParamsBuilder;
import com.android.base.net.ResponseTransformer;
import com.ch.zhuangyuan.ad.core.reward.RewardListener;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.remote.common.RequestHeaders;
import com.ch.zhuangyuan.remote.model.ResponseData;
import com.ch.zhuangyuan.remote.model.VmResultInt;

import d.b.d_2;
import d.b.e;
import d.b.f;
import d.b.j;
import d.b.o;
import d.b.u;
import d.b.x;

import java.util.Map;

public class AdApi extends ApiBase {
    public f_2<VmResultInt> reportAdAward(RewardListener reward, int selfIncome) {
        // The hash input is a plain concatenation in this fixed order. The amount, type and
        // subtype must equal the values sent below, or the sign will not match the request.
        String sign = HashUtil.hash(App.userId() + AppInfo.getInstance().appId() + AppInfo.getInstance().pkgId()
                + selfIncome + "SIGN_SECRET_PLACEHOLDER" + reward.type + reward.subtype);
        // No ResponseTransformer is used here, so the caller gets the VmResultInt body as it is
        // returned.
        return createService(AdService.class).postAward(urlWithHost("dragon/ad/award/reportV2"), RequestHeaders.get(),
                ParamsBuilder.create()
                        .put("pkgId", AppInfo.getInstance().pkgId())
                        .put("amount", String.valueOf(selfIncome))
                        .put("type", reward.type)
                        .put("subtype", reward.subtype)
                        .put("sign", sign)
                        .build()).a(RxHelper.schedulers());
    }

    public f_2<ResponseData> fetchLookVideo() {
        // This uses the same concatenation as reportAdAward, but without the amount or reward
        // fields. The app id and package id must match the params sent below.
        String sign = HashUtil.hash(App.userId() + AppInfo.getInstance().appId()
                + AppInfo.getInstance().pkgId() + "SIGN_SECRET_PLACEHOLDER");
        return createService(AdService.class).getLookVideo(urlWithHost("/shua-pig/ad/lookVideo"), RequestHeaders.get(),
                ParamsBuilder.create()
                        .put("appId", AppInfo.getInstance().appId())
                        .put("pkgId", AppInfo.getInstance().pkgId())
                        .put("sign", sign)
                        .build())
                .a(new ResponseTransformer())
                .a(RxHelper.schedulers());
    }

    /**
     * This shares postAward with reportAdAward, but sends only posName, with no sign.
     */
    public f_2<VmResultInt> reportDoubleReward() {
        return createService(AdService.class).postAward(urlWithHost("dragon/ad/award/comfort"), RequestHeaders.get(),
                ParamsBuilder.create()
                        .put("posName", "double")
                        .build()).a(RxHelper.schedulers());
    }

    private interface AdService {
        @e
        @o
        f_2<VmResultInt> postAward(@x String url, @j Map<String, Object> headers,
                                   @d_2 Map<String, Object> params);

        @f
        f_2<BaseResponse<ResponseData>> getLookVideo(@x String url, @j Map<String, Object> headers, @u Map<String, Object> params);
    }

    public static AdApi getInstance() {
        return AdApiHolder.instance;
    }

    /**
     * The holder idiom creates the instance on the first getInstance call. Class initialization
     * guarantees it is created once, even across threads.
     */
    private static class AdApiHolder {
        public static final AdApi instance = new AdApi();
    }

    private AdApi() {
    }

}
