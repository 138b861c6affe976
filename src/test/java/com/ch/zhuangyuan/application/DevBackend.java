package com.ch.zhuangyuan.application;

import com.android.base.helper.Pref;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import server.DevServer;

/**
 * Points a test's app at the stand-in backend (stubs/server) the way a run chooses it: the server
 * started on the "dev" port, Pref "apiEnv" set to "dev" and read again by App.initEnvironment.
 */
public class DevBackend {
    public static void use() throws IOException {
        DevServer.start(DevServer.PORT);
        Pref.edit().putString("apiEnv", "dev").commit();
        ((App) RuntimeEnvironment.getApplication()).initEnvironment();
    }

    /**
     * The app's start-up run again, as the next start of an app whose "apiEnv" is already "dev":
     * its start-time requests go to the stand-in server.
     */
    public static void restartApp() {
        ((App) RuntimeEnvironment.getApplication()).onInitialize();
    }
}
