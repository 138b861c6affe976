package com.android.base.application;

import android.os.Bundle;

import com.android.base.R;
import com.android.base.controller.Controller;

/**
 * The app's ids and channel, read from the settings resource (res/values/app_config.xml).
 */
public class AppConfig {
    /**
     * The install channel. The app has no channel update, so the updated channel is the same one.
     */
    public static String channel = BaseApp.instance().getString(R.string.config_channel);
    public static String updatedChannel = channel;

    public static Controller<AppConfig> controller = new Controller<AppConfig>() {
        @Override
        protected AppConfig create(Bundle bundle) {
            return new AppConfig();
        }
    };

    public static AppConfig getInstance() {
        return controller.init();
    }

    public String getBuglyAppId() {
        return BaseApp.instance().getString(R.string.config_bugly_app_id);
    }

    public int getAppId() {
        return BaseApp.instance().getResources().getInteger(R.integer.config_app_id);
    }

    public int getPkgId() {
        return BaseApp.instance().getResources().getInteger(R.integer.config_pkg_id);
    }
}
