/*
 * Adds query parameters to a URL string through chained calls, and getUrl returns the result.
 * from() reuses one static instance and replaces its URL on every call. A chain must therefore
 * finish with getUrl before another from() starts, and a builder kept across calls sees its URL
 * change. addCommonParams adds device, app, user and environment fields in a fixed order.
 */
package com.ch.zhuangyuan.misc;

import android.os.Build;
import android.text.TextUtils;

import com.android.base.application.AppConfig;
import com.android.base.application.AppInfo;
import com.android.base.helper.Pref;
import com.android.base.net.ServerConfig;
import com.ch.zhuangyuan.application.App;

public class UrlBuilder {

    private String url;

    /**
     * Created by the first from() call and reused by every later one.
     */
    private static UrlBuilder instance;

    private UrlBuilder(String url) {
        this.url = url;
    }

    private UrlBuilder setUrl(final String url) {
        this.url = url;
        return this;
    }

    public static UrlBuilder from(String url) {
        if (instance == null) {
            instance = new UrlBuilder(url);
        } else {
            instance.setUrl(url);
        }
        return instance;
    }

    public UrlBuilder addParam(String name, String val) {
        if (val == null) {
            return this;
        }

        if (!this.url.contains(name + "=" + val)) {
            if (this.url.contains("?")) {
                this.url += "&" + name + "=" + val;
            } else {
                this.url += "?" + name + "=" + val;
            }
        }
        return this;
    }

    public UrlBuilder addParam(String name, int val) {
        return addParam(name, String.valueOf(val));
    }

    public UrlBuilder addParam(String name, long val) {
        return addParam(name, String.valueOf(val));
    }

    public UrlBuilder addEnv() {
        return addParam("env", ServerConfig.getEnvironment());
    }

    public UrlBuilder addPackageName() {
        return addParam("pkg", "com.tjkuhua.pigpig");
    }

    public UrlBuilder addAppVersion() {
        return addParam("appVersion", AppInfo.appVersion);
    }

    public UrlBuilder addDeviceId() {
        return addParam("deviceId", AppInfo.deviceId);
    }

    public UrlBuilder addBrand() {
        return addParam("brand", Build.MANUFACTURER);
    }

    public UrlBuilder addOs() {
        return addParam("os", "android");
    }

    public UrlBuilder addChannel() {
        return addParam("channel", AppConfig.channel);
    }

    public UrlBuilder addRom() {
        return addParam("rom", "default");
    }

    public UrlBuilder addOsVersion() {
        return addParam("osVersion", Build.VERSION.RELEASE);
    }

    public UrlBuilder addAccessKey() {
        return addParam("accessKey", App.user().getAccessKey());
    }

    public UrlBuilder addUserId() {
        return addParam("userId", App.userId());
    }

    public UrlBuilder addPkgId() {
        return addParam("pkgId", AppConfig.getInstance().getPkgId());
    }

    /**
     * immersion is always 1. isPass mirrors the ui_status preference as 1 when it is true and 0
     * otherwise.
     */
    public UrlBuilder addCommonParams() {
        return addDeviceId()
                .addBrand()
                .addAppVersion()
                .addOs()
                .addChannel()
                .addRom()
                .addOsVersion()
                .addAccessKey()
                .addUserId()
                .addEnv()
                .addPackageName()
                .addParam("immersion", 1)
                .addParam("appId", AppConfig.getInstance().getAppId())
                .addParam("pkgId", AppConfig.getInstance().getPkgId())
                .addParam("isPass", Pref.getBoolean("ui_status", false) ? 1 : 0);
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Replaces every name= run up to the next "&" with the new value, treating name as a regular
     * expression that also matches the end of longer names. For example, replaceParam("id", "5")
     * on "?id=1&uid=2" gives "?id=5&uid=5".
     */
    public UrlBuilder replaceParam(String name, String val) {
        if (!TextUtils.isEmpty(this.url) && !TextUtils.isEmpty(name)) {
            this.url = this.url.replaceAll("(" + name + "=" + "[^&]*)", name + "=" + val);
        }
        return this;
    }
}
