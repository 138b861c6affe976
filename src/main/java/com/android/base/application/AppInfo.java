package com.android.base.application;

import com.android.base.R;

/**
 * The app's keys, names and version, read from the settings resource (res/values/app_config.xml).
 */
public class AppInfo {
    private static final AppInfo instance = new AppInfo();

    public static String appVersion = BaseApp.instance().getString(R.string.config_app_version);
    /**
     * Null until the device identifier is known; UrlBuilder leaves the parameter out until then.
     */
    public static String deviceId;

    public static AppInfo getInstance() {
        return instance;
    }

    public String getAppKey() {
        return BaseApp.instance().getString(R.string.config_app_key);
    }

    public String getProduct() {
        return BaseApp.instance().getString(R.string.config_product);
    }

    /**
     * The app id at Pangle (the TT ad SDK).
     */
    public String getTtAppId() {
        return BaseApp.instance().getString(R.string.config_tt_app_id);
    }

    public String companyName() {
        return BaseApp.instance().getString(R.string.config_company_name);
    }

    public String appName() {
        return BaseApp.instance().getString(R.string.app_name);
    }
}
