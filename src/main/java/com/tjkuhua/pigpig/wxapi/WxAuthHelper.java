package com.tjkuhua.pigpig.wxapi;

import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.application.App;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信授权登录：asks WeChat for an auth code. WeChat answers through WXEntryActivity with a
 * SendAuth.Resp carrying authState back.
 */
public class WxAuthHelper {
    /**
     * Sent with the request and checked on the answer.
     */
    public static String authState = "pigpig_wx_login";

    private static WxAuthHelper instance;

    private final IWXAPI api;

    private WxAuthHelper() {
        api = WXAPIFactory.createWXAPI(App.instance(), appId(), true);
        api.registerApp(appId());
    }

    public static synchronized WxAuthHelper getInstance() {
        if (instance == null) {
            instance = new WxAuthHelper();
        }
        return instance;
    }

    private static String appId() {
        return App.instance().getString(R.string.wechat_app_id);
    }

    public IWXAPI api() {
        return api;
    }

    public void sendAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = authState;
        api.sendReq(req);
    }
}
