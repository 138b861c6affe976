/*
 * Application subclass that holds the signed-in User in a static field and sets up the app's
 * libraries at startup. initEnvironment points ServerConfig and ApiHost at one environment.
 * onInitialize loads the User, creates the notification channel, schedules InitializeService and
 * registers ActivityTimeTracker. The static helpers all read the static user, so they need
 * onInitialize to have run and onClearUser not to have run since.
 */
package com.ch.zhuangyuan.application;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;

import com.android.base.application.AppConfig;
import com.android.base.application.BaseApp;
import com.android.base.helper.LogHelper;
import com.android.base.helper.Pref;
import com.android.base.helper.SessionClock;
import com.android.base.helper.TaskManager;
import com.android.base.net.ServerConfig;
import com.android.base.stack.ActivityStack;
import com.android.base.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bun.miitmdid.core.JLibrary;
import com.ch.zhuangyuan.misc.ApiHost;
import com.ch.zhuangyuan.misc.LocationHelper;
import com.ch.zhuangyuan.component.service.InitializeService;
import com.ch.zhuangyuan.remote.model.VmConf;
import com.ch.zhuangyuan.support_tech.core.TechSupportManager;
import com.meltezo.lib_zenbedex.ZenbedexHelper;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import io.reactivex.plugins.RxJavaPlugins;

public class App extends BaseApp {
    /**
     * Captured when the App class is initialized, before any of the startup work in onInitialize.
     */
    public static long createTime = System.currentTimeMillis();
    /**
     * Set by onInitialize and cleared by onClearUser; user() and the helpers built on it
     * dereference it with no null check.
     */
    public static User user;

    public static User user() {
        return user;
    }

    public static String userId() {
        return user().getUserId();
    }

    public static String mobile() {
        return user().getMobile();
    }

    /**
     * Anonymous means no wxCode is stored; a null and an empty string both count.
     */
    public static boolean isAnonymous() {
        return StringUtils.isEmpty(user().getWxCode());
    }

    public static boolean isRestrict() {
        return user().isRestricted();
    }

    @Override
    public String getApplicationId() {
        return "com.tjkuhua.pigpig";
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    public static Resources resources() {
        return instance().getResources();
    }

    @Override
    protected void initEnvironment() {
        // A missing or empty apiEnv preference falls back to production; both hosts always get the
        // same value, so they never disagree.
        String env = Pref.getString("apiEnv");
        if (StringUtils.isEmpty(env)) {
            ServerConfig.setEnvironment("production");
            ApiHost.setEnvironment("production");
        } else {
            ServerConfig.setEnvironment(env);
            ApiHost.setEnvironment(env);
        }
    }

    @Override
    protected void onInitialize() {
        // A failure here is printed and startup goes on; if JLibrary.InitEntry throws,
        // TechSupportManager.init is skipped.
        try {
            JLibrary.InitEntry(instance());
            TechSupportManager.getInstance().init(instance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The device token for login, from the first identifier source that answers.
        ZenbedexHelper.start(instance());
        AppConfig.controller.init();
        // Loaded before anything below can read App.user(); with nothing saved, a fresh restricted
        // User comes back.
        user = User.load();
        createNotificationChannel();
        // The app configuration: VmConf.get() gives the defaults until it arrives.
        VmConf.load();
        // InitializeService starts 3 seconds later on this thread's looper, off the startup path.
        new Handler().postDelayed(this::startInitService, 3 * 1000L);
        // RxJava errors that reach the global handler are only logged here, instead of going
        // through RxJava's default handling.
        RxJavaPlugins.setErrorHandler(App::logError);

        Glide.get(this).setMemoryCategory(MemoryCategory.LOW);
        // Analytics is pointed at ServerConfig's analytics URL, with SDK logging turned off.
        SAConfigOptions saConfigOptions = new SAConfigOptions(ServerConfig.analyticsUrl());
        saConfigOptions.enableLog(false);
        SensorsDataAPI.sharedInstance(this, saConfigOptions);
        SessionClock.startTime = System.currentTimeMillis();
        registerActivityLifecycleCallbacks(new ActivityTimeTracker());
    }

    private void startInitService() {
        InitializeService.start(getApplicationContext());
    }

    /**
     * A null error logs a fixed placeholder text instead of a message.
     */
    private static void logError(Throwable error) throws Exception {
        LogHelper.log("RxJava-ErrorHandler", error != null ? error.getMessage() : "subscriber error");
    }

    @Override
    protected void onClearUser() {
        user = null;
    }

    @Override
    public String buglyAppId() {
        return AppConfig.getInstance().getBuglyAppId();
    }

    /**
     * Unlike onClearUser, this keeps the static User object but empties its session and deletes
     * its saved copy, then drops the two day-of-year preference entries and any pending tasks.
     */
    public static void logout() {
        App.user().logout();
        Pref.edit().remove("lbs_dayOfYear").apply();
        Pref.edit().remove("upload_apps_dayOfYear").apply();
        TaskManager.getInstance().clear();
    }

    /**
     * Closes every activity in ActivityStack and drops tasks and location listeners; the user
     * session is left untouched.
     */
    public static void finish() {
        ActivityStack.finishAll();
        TaskManager.getInstance().clear();
        LocationHelper.getInstance().clearListeners();
    }

    /**
     * Runs only on Android 8.0 and up, where channels exist; an existing channel with this id
     * returns early, so repeated calls create nothing. The channel's name is its id.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) App.instance().getSystemService(Context.NOTIFICATION_SERVICE);
            final String channelId = "dragon_notifycation";

            NotificationChannel notificationChannel = manager.getNotificationChannel(channelId);
            if (notificationChannel != null) {
                return;
            }

            int importance = NotificationManager.IMPORTANCE_HIGH;
            //Create the notification channel
            NotificationChannel channel = new NotificationChannel(channelId, channelId, importance);
            manager.createNotificationChannel(channel);
        }
    }

}
