/*
 * Base for the API classes. It joins a path onto one of three hosts and creates Retrofit service
 * proxies through the shared NetClient.
 */
package com.ch.zhuangyuan.remote.api;

import com.android.base.net.NetClient;
import com.android.base.net.ServerConfig;
import com.ch.zhuangyuan.misc.ApiHost;

public class ApiBase {
    /**
     * This is plain concatenation with no separator added, so the host string and the path
     * together must supply the slash between them.
     */
    protected static String urlWithHost(String path) {
        return ServerConfig.host() + path;
    }

    protected static String urlWithAltHost(String path) {
        return ServerConfig.altHost() + path;
    }

    /**
     * Uses ApiHost's base URL, not ServerConfig.host().
     */
    protected static String urlWithCdnHost(String path) {
        return ApiHost.getBaseUrl() + path;
    }

    <T> T createService(Class<T> service) {
        return NetClient.getInstance().create(service);
    }
}
