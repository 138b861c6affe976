package com.ch.zhuangyuan.misc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.android.base.controller.BaseFragment;
import com.ch.zhuangyuan.controller.homes.HomeTask;
import com.meltezo.adsdkgroup.helper.UsageAccessHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Links an H5 page opens inside the app. "pigpig://openTask" (openWalk, openLucky, openTask, openMe)
 * switches Home to that tab through the EventBus event of the same name. The task hall's
 * system tasks (openNotify, openBattery, openUsage?taskId=) send the user to that setting.
 */
public class DeepLinkRouter {
    private static final String SCHEME = "pigpig://";

    /**
     * Returns true when the link was handled here. A page outside Home (keepInApp false) closes,
     * so that Home shows the tab.
     */
    public static boolean route(BaseFragment fragment, String url, boolean keepInApp) {
        if (url == null || !url.startsWith(SCHEME)) {
            return false;
        }
        if (fragment instanceof HomeTask && routeTask((HomeTask) fragment, Uri.parse(url))) {
            return true;
        }
        EventBus.getDefault().post(url.substring(SCHEME.length()));
        if (!keepInApp) {
            fragment.close();
        }
        return true;
    }

    /**
     * Opens the setting of a system task; HomeTask reports the task when the user comes back with
     * the setting on.
     */
    private static boolean routeTask(HomeTask task, Uri uri) {
        Context context = task.hostActivity();
        switch (uri.getHost()) {
            case "openNotify":
                task.pendingNotifyTask = true;
                context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName()));
                return true;
            case "openBattery":
                task.pendingBatteryTask = true;
                context.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                        Uri.parse("package:" + context.getPackageName())));
                return true;
            case "openUsage":
                task.pendingTaskId = Integer.parseInt(uri.getQueryParameter("taskId"));
                UsageAccessHelper.openUsageAccessSettings();
                return true;
            default:
                return false;
        }
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
