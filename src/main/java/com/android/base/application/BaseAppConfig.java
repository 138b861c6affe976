package com.android.base.application;

import com.android.base.R;

/**
 * Contact settings shown to the user, read from the settings resource (res/values/app_config.xml).
 */
public class BaseAppConfig {
    private static final BaseAppConfig instance = new BaseAppConfig();

    public static BaseAppConfig getInstance() {
        return instance;
    }

    public String getQqGroup() {
        return BaseApp.instance().getString(R.string.config_qq_group);
    }
}
