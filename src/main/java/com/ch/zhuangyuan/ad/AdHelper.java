/*
 * Sets up the ad SDK and chooses a renderer for each ad type. initAds passes the SDK the current
 * user, app and device details, then starts the Tt SDK. refreshAds and ensureAds reuse that setup.
 * refreshAds updates only the user id and access key when device info already exists. isAdsReady
 * treats the SDK as ready only when it holds both a context and device info. createAdProvider maps
 * a numeric adType to a new AdRenderer, or returns null when the type is unknown.
 */
package com.ch.zhuangyuan.ad;

import android.content.Context;

import com.android.base.application.AppConfig;
import com.android.base.application.AppInfo;
import com.android.base.helper.LogHelper;
import com.android.base.helper.ToastHelper;
import com.android.base.net.ServerConfig;
import com.android.base.util.StringUtils;
import com.ch.zhuangyuan.ad.render.AdRenderer;
import com.ch.zhuangyuan.ad.render.DefaultVideoRenderer;
import com.ch.zhuangyuan.ad.render.FragmentVideoRenderer;
import com.ch.zhuangyuan.ad.render.GdtNativeRenderer;
import com.ch.zhuangyuan.ad.render.GdtTemplateRenderer;
import com.ch.zhuangyuan.ad.render.TtNativeRenderer;
import com.ch.zhuangyuan.ad.render.TtTemplateRenderer;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.misc.LocationHelper;
import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.tracking.DeviceInfo;
import com.tencent.bugly.crashreport.CrashReport;

public class AdHelper {
    /**
     * 初始化广告SDK
     * */
    public static void initAds() {
        // Any exception in the setup is printed and reported to CrashReport, so later steps are
        // skipped without the app crashing. In that case isAdsReady can stay false, and ensureAds
        // will try again.
        try {
            AdSdk.getInstance().init(App.instance(),
                    App.user().getAccessKey(),
                    AppConfig.getInstance().getAppId(),
                    AppInfo.getInstance().getAppKey());

            // Debug mode is on for every server environment except the exact string "production".
            AdSdk.getInstance().setDebugMode(!StringUtils.equals(ServerConfig.getEnvironment(), "production"));

            DeviceInfo deviceInfo = new DeviceInfo.Builder()
                    .setAppId(AppConfig.getInstance().getAppId())
                    .setUserId(StringUtils.isNotEmpty(App.user().getUserId()) ? Long.parseLong(App.userId()) : 0)
                    .setChannel(AppConfig.channel)
                    .setAnonymous(App.isAnonymous())                     // 是否是匿名账号
                    .setFilterRegion(false)
                    .setVestPackage("com.tjkuhua.pigpig")    // 包名
                    .setProduct(AppInfo.getInstance().getProduct())
                    .setLocation(new Double[] {               // 位置
                            LocationHelper.getLatitude(),
                            LocationHelper.getLongitude()})
                    .build();

            // setDeviceInfo must run before isAdsReady or refreshAds can see a non-null
            // DeviceInfo.
            AdSdk.getInstance().setDeviceInfo(deviceInfo);

            AdSdk.getInstance().initTtSdk(AppInfo.getInstance().getTtAppId());
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new RuntimeException("广告sdk初始化错误" + e));
        }
    }

    /**
     * 刷新广告
     * */
    public static void refreshAds() {
        try {
            DeviceInfo deviceInfo = AdSdk.getInstance().getDeviceInfo();
            // No stored DeviceInfo means setup never reached setDeviceInfo, so run the full
            // init.
            if (deviceInfo == null) {
                // 初始化广告sdk
                initAds();
            } else {
                // 刷新广告用户信息
                deviceInfo.setUserId(StringUtils.isNotEmpty(App.user().getUserId()) ? Long.parseLong(App.userId()) : 0);

                AdSdk.getInstance().setDeviceInfo(deviceInfo);

                // This takes the access key as its argument, so refreshAds must run after the new
                // key has been stored on App.user().
                AdSdk.setAppId(App.user().getAccessKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确保广告初始化
     * */
    public static void ensureAds() {
        // Init runs only when the SDK lacks its context or device info, so calling this again
        // after a successful init does nothing.
        if (!isAdsReady()) {
            initAds();
        }
    }

    /**
     * 检测广告模块是否初始化完成
     * */
    public static boolean isAdsReady() {
        Context context = AdSdk.getInstance().getContext();
        DeviceInfo deviceInfo = AdSdk.getInstance().getDeviceInfo();

        return context != null && deviceInfo != null;
    }

    /**
     * 根据adType创建广告Provider
     * */
    public static AdRenderer createAdProvider(int adType) {
        // Callers must handle a null result. For an unmatched type such as 9999, the user sees a
        // "配置错误" toast, an error is logged, and null is returned.
        AdRenderer renderer = matchProvider(adType);
        if (renderer == null) {
            ToastHelper.show("配置错误!");

            LogHelper.error("广告配置错误，adType 匹配不上！！！");
        }

        return renderer;
    }

    private static AdRenderer matchProvider(int adType) {
        // Each call builds a new renderer instance. Several adType codes share the same renderer
        // class, and any code not listed falls to the default and returns null.
        switch (adType) {
            case 1002:
                return new TtNativeRenderer();
            case 1003:
            case 1004:
            case 1008:
            case 1015:
            case 1016:
            case 1022:
            case 1025:
            case 1026:
                return new DefaultVideoRenderer();
            case 1005:
            case 1017:
                return new FragmentVideoRenderer();
            case 1007:
                return new GdtTemplateRenderer();
            case 1011:
                return new GdtNativeRenderer();
            case 1014:
                return new TtTemplateRenderer();
            default:
                return null;
        }
    }
}
