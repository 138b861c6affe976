/*
 * Sends friend requests: binding to a master, looking up master info and loading the invite page.
 * It calls NetClient directly rather than through ApiBase.createService, which does the same
 * thing. Every result is unwrapped by ResponseTransformer and scheduled by RxHelper.
 */
package com.ch.zhuangyuan.remote.api;

import com.android.base.helper.RxHelper;
import com.android.base.net.BaseResponse;
import com.android.base.net.NetClient;
import com.android.base.net.ParamsBuilder;
import com.android.base.net.ResponseTransformer;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.remote.common.RequestHeaders;
import com.ch.zhuangyuan.remote.model.VmInvitePage;
import com.ch.zhuangyuan.remote.model.VmMasterInfo;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public class FriendApi extends ApiBase {
    /**
     * The caller supplies the whole address. masterId is sent twice, as masterId and as code,
     * together with the current App.userId(), and the BaseResponse<Boolean> becomes a plain
     * Boolean for the subscriber.
     */
    public Observable<Boolean> bindMaster(String url, String masterId) {
        return NetClient.getInstance().create(FriendService.class).getBindResult(url,
                RequestHeaders.get(),
                ParamsBuilder.create()
                        .put("masterId", masterId)
                        .put("code", masterId)
                        .put("userId", App.userId())
                        .build()
        ).compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    public Observable<VmMasterInfo> fetchMasterInfo(String masterId) {
        return NetClient.getInstance().create(FriendService.class)
                .submitBound(RequestHeaders.get(), ParamsBuilder.create()
                        .put("masterId", masterId)
                        .build()
                ).compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    /**
     * The path starts with a slash, so Retrofit resolves it from the root of the base URL. The
     * empty map adds no query parameters.
     */
    public Observable<VmInvitePage> fetchInvitePage() {
        return NetClient.getInstance().create(FriendService.class)
                .getInvitePage("/shua-pig/friend/invitePage", RequestHeaders.get(), ParamsBuilder.create()
                        .build()
                ).compose(new ResponseTransformer())
                .compose(RxHelper.schedulers());
    }

    public static FriendApi getInstance() {
        return FriendHolder.instance;
    }

    /**
     * Loaded on the first getInstance call, which builds the one FriendApi.
     */
    private static class FriendHolder {
        private static final FriendApi instance = new FriendApi();
    }

    public interface FriendService {
        @GET
        Observable<BaseResponse<Boolean>> getBindResult(@Url String url,
                                                 @HeaderMap Map<String, Object> headers,
                                                 @QueryMap Map<String, Object> params);

        @GET("/shua-pig/friend/submitBound")
        Observable<BaseResponse<VmMasterInfo>> submitBound(@HeaderMap Map<String, Object> headers, @QueryMap Map<String, Object> params);

        @GET
        Observable<BaseResponse<VmInvitePage>> getInvitePage(@Url String url, @HeaderMap Map<String, Object> headers,
                                                      @QueryMap Map<String, Object> params);
    }
}
