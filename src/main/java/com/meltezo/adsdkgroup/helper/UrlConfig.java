package com.meltezo.adsdkgroup.helper;

import com.android.base.net.ServerConfig;
import com.meltezo.adsdkgroup.AdSdk;

/**
 * Addresses of the SDK's H5 pages.
 */
public class UrlConfig {

    /**
     * The page under the H5 root of the current environment, for the signed-in user.
     */
    public static String getUrl(String page) {
        return ServerConfig.getBaseUrl() + page + (page.contains("?") ? "&" : "?") + "accessKey="
                + AdSdk.getInstance().getAppId();
    }
}
