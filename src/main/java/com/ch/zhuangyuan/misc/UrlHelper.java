/*
 * Builds URLs carrying UrlBuilder's common parameters. buildApiUrl first prefixes the server base
 * URL, and buildUrlBuilder returns the shared builder instead of its string.
 */
package com.ch.zhuangyuan.misc;

import com.android.base.net.ServerConfig;

public class UrlHelper {

    public static String buildApiUrl(String api) {
        String url = ServerConfig.getBaseUrl() + api;
        return UrlBuilder.from(url).addCommonParams().getUrl();
    }

    public static String buildUrl(String url) {
        return UrlBuilder.from(url).addCommonParams().getUrl();
    }

    public static UrlBuilder buildUrlBuilder(String url) {
        return UrlBuilder.from(url).addCommonParams();
    }
}
