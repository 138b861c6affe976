package com.ch.zhuangyuan.remote.common;

import com.android.base.application.AppConfig;
import com.android.base.application.AppInfo;
import com.ch.zhuangyuan.application.App;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {
    /**
     * The headers every API call sends. accessKey tells the backend who asks; it is empty until
     * the first registration.
     */
    public static Map<String, Object> get() {
        String accessKey = App.user().getAccessKey();
        Map<String, Object> headers = new HashMap<>();
        headers.put("accessKey", accessKey == null ? "" : accessKey);
        headers.put("appVersion", AppInfo.appVersion);
        headers.put("os", "android");
        headers.put("channel", AppConfig.channel);
        headers.put("appId", AppConfig.getInstance().getAppId());
        headers.put("pkgId", AppConfig.getInstance().getPkgId());
        return headers;
    }
}
