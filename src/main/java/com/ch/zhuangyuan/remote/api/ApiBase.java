package com.ch.zhuangyuan.remote.api;

import com.android.base.net.HostConfig;
import com.android.base.net.NetClient;
import com.ch.zhuangyuan.misc.ApiHost;

public class ApiBase {
    /**
     * The path is joined to the host as is; no slash is added or removed, so it must match how the
     * host ends.
     */
    protected static String urlWithHost(String path) {
        return HostConfig.host() + path;
    }

    protected static String urlWithAltHost(String path) {
        return HostConfig.altHost() + path;
    }

    /**
     * Uses ApiHost's base URL, not HostConfig.
     */
    protected static String urlWithCdnHost(String path) {
        return ApiHost.getBaseUrl() + path;
    }

    <T> T createService(Class<T> service) {
        return NetClient.getInstance().create(service);
    }
}
