package com.ch.zhuangyuan.remote.api;

import a.a.f_2;

import com.android.base.helper.RxHelper;
import com.android.base.net.BaseResponse;
import com.android.base.net.NetClient;
import com.android.base.net.ParamsBuilder;
import com.android.base.net.ResponseTransformer;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.remote.common.RequestHeaders;
import com.ch.zhuangyuan.remote.model.VmInvitePage;
import com.ch.zhuangyuan.remote.model.VmMasterInfo;

import d.b.f;
import d.b.j;
import d.b.u;
import d.b.x;

import java.util.Map;

/**
 * These methods call NetClient directly instead of createService; ApiBase's createService makes
 * the same call.
 */
public class FriendApi extends ApiBase {
    /**
     * url is used as the full request address supplied by the caller. masterId is sent twice, as
     * masterId and as code, along with App.userId().
     */
    public f_2<Boolean> bindMaster(String url, String masterId) {
        return NetClient.getInstance().create(FriendService.class).getBindResult(url,
                RequestHeaders.get(),
                ParamsBuilder.create()
                        .put("masterId", masterId)
                        .put("code", masterId)
                        .put("userId", App.userId())
                        .build()
        ).a(new ResponseTransformer())
                .a(RxHelper.schedulers());
    }

    /**
     * This calls submitBound with masterId only and unwraps a VmMasterInfo.
     */
    public f_2<VmMasterInfo> fetchMasterInfo(String masterId) {
        return NetClient.getInstance().create(FriendService.class)
                .submitBound(RequestHeaders.get(), ParamsBuilder.create()
                        .put("masterId", masterId)
                        .build()
                ).a(new ResponseTransformer())
                .a(RxHelper.schedulers());
    }

    public f_2<VmInvitePage> fetchInvitePage() {
        return NetClient.getInstance().create(FriendService.class)
                .getInvitePage("/shua-pig/friend/invitePage", RequestHeaders.get(), ParamsBuilder.create()
                        .build()
                ).a(new ResponseTransformer())
                .a(RxHelper.schedulers());
    }

    public static FriendApi getInstance() {
        return FriendHolder.instance;
    }

    private static class FriendHolder {
        private static final FriendApi instance = new FriendApi();
    }

    /**
     * This interface is public, unlike the private services in the other API classes.
     */
    public interface FriendService {
        @f
        f_2<BaseResponse<Boolean>> getBindResult(@x String url,
                                                 @j Map<String, Object> headers,
                                                 @u Map<String, Object> params);

        @f(a = "/shua-pig/friend/submitBound")
        f_2<BaseResponse<VmMasterInfo>> submitBound(@j Map<String, Object> headers, @u Map<String, Object> params);

        @f
        f_2<BaseResponse<VmInvitePage>> getInvitePage(@x String url, @j Map<String, Object> headers,
                                                      @u Map<String, Object> params);
    }
}
