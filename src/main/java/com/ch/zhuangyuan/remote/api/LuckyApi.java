package com.ch.zhuangyuan.remote.api;

import a.a.f_2;

import com.android.base.helper.RxHelper;
import com.android.base.net.BaseResponse;
import com.android.base.net.ParamsBuilder;
import com.android.base.net.ResponseTransformer;
import com.ch.zhuangyuan.remote.common.RequestHeaders;
import com.ch.zhuangyuan.remote.model.VmLuckyIndex;
import com.ch.zhuangyuan.remote.model.VmLuckyInfo;
import com.ch.zhuangyuan.remote.model.VmResultInt;

import d.b.d_2;
import d.b.e;
import d.b.j;
import d.b.o;
import d.b.x;

import java.util.Map;

public class LuckyApi extends ApiBase {
    public f_2<VmLuckyIndex> fetchLuckyIndex() {
        return createService(LuckyService.class)
                .postLuckyIndex("shua-pig/lucky/feed",
                        RequestHeaders.get(),
                        ParamsBuilder.create().build())
                .a(new ResponseTransformer())
                .a(RxHelper.schedulers());
    }

    /**
     * scanVideo is sent as 1 or 0, and videos is sent under the key num.
     */
    public f_2<VmLuckyInfo> fetchAwardMessage(int type, boolean scanVideo, int videos) {
        return createService(LuckyService.class)
                .postAwardMessage("shua-pig/lucky/award/message",
                        RequestHeaders.get(),
                        ParamsBuilder.create()
                                .put("type", type)
                                .put("scanVideo", scanVideo ? 1 : 0)
                                .put("num", videos)
                                .build())
                .a(new ResponseTransformer())
                .a(RxHelper.schedulers());
    }

    /**
     * corn is sent under the key type.
     */
    public f_2<VmResultInt> claimReward(int index, int corn) {
        return createService(LuckyService.class)
                .postReward("shua-pig/lucky/get/reward",
                        RequestHeaders.get(),
                        ParamsBuilder.create()
                                .put("index", index)
                                .put("type", corn)
                                .build())
                .a(RxHelper.schedulers());
    }

    public static LuckyApi getInstance() {
        return LuckyHolder.instance;
    }

    /**
     * postReward declares VmResultInt directly, so claimReward applies no ResponseTransformer.
     */
    public interface LuckyService {
        @e
        @o
        f_2<BaseResponse<VmLuckyIndex>> postLuckyIndex(@x String url, @j Map<String, Object> headers, @d_2 Map<String, Object> params);

        @e
        @o
        f_2<BaseResponse<VmLuckyInfo>> postAwardMessage(@x String url, @j Map<String, Object> headers, @d_2 Map<String, Object> params);

        @e
        @o
        f_2<VmResultInt> postReward(@x String url, @j Map<String, Object> headers, @d_2 Map<String, Object> params);
    }

    /**
     * The holder idiom means single, lazy creation on the first getInstance call.
     */
    private static class LuckyHolder {
        private static final LuckyApi instance = new LuckyApi();
    }
}
