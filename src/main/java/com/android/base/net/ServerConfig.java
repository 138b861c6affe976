package com.android.base.net;

import com.android.base.application.BaseApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The server environment ("production", "staging", "test" or "dev") and its hosts. App sets the
 * environment once at start; each environment's hosts are read from assets/hosts.properties.
 */
public class ServerConfig {
    private static final String HOSTS_FILE = "hosts.properties";

    private static String environment;
    private static Properties hosts;

    public static void setEnvironment(String env) {
        environment = env;
    }

    public static String getEnvironment() {
        return environment;
    }

    /**
     * The API host; ends with "/".
     */
    public static String host() {
        return hostOf("host");
    }

    public static String altHost() {
        return hostOf("altHost");
    }

    /**
     * The root of the H5 pages; ends with "/".
     */
    public static String getBaseUrl() {
        return hostOf("h5");
    }

    /**
     * The CDN host; ends with "/".
     */
    public static String cdnHost() {
        return hostOf("cdn");
    }

    /**
     * Where Sensors Analytics posts its events.
     */
    public static String analyticsUrl() {
        return hostOf("analytics");
    }

    /**
     * Reads "environment.name" from the hosts file, loaded on first use.
     */
    private static synchronized String hostOf(String name) {
        if (hosts == null) {
            hosts = new Properties();
            try (InputStream in = BaseApp.instance().getAssets().open(HOSTS_FILE)) {
                hosts.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read assets/" + HOSTS_FILE, e);
            }
        }
        return hosts.getProperty(environment + "." + name);
    }
}
