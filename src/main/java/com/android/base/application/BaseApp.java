package com.android.base.application;

import android.app.Application;

import com.android.base.stack.ActivityStack;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * The base of the app's Application. onCreate sets instance() first (Pref and the settings read
 * through it), then runs initEnvironment(), then onInitialize(), and starts Bugly last, since
 * buglyAppId() may need what onInitialize sets up.
 */
public abstract class BaseApp extends Application {
    private static BaseApp instance;

    public static BaseApp instance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ActivityStack.register(this);
        initEnvironment();
        onInitialize();
        CrashReport.initCrashReport(this, buglyAppId(), isDebug());
    }

    /**
     * The application id the app is published under.
     */
    public abstract String getApplicationId();

    public abstract boolean isDebug();

    /**
     * Chooses the server environment. Runs before onInitialize.
     */
    protected abstract void initEnvironment();

    protected abstract void onInitialize();

    /**
     * Drops the signed-in user held in memory.
     */
    protected abstract void onClearUser();

    public abstract String buglyAppId();
}
