package com.ch.zhuangyuan.misc;

import com.android.base.net.ServerConfig;

/**
 * The CDN (news) host of the server environment. The environment is the one ServerConfig holds, and
 * the hosts are in its settings file.
 */
public class ApiHost {

    public static void setEnvironment(String env) {
        ServerConfig.setEnvironment(env);
    }

    /**
     * Ends with "/".
     */
    public static String getBaseUrl() {
        return ServerConfig.cdnHost();
    }
}
