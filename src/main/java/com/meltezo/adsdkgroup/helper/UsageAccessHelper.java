/*
 * Checks and opens the system usage-access settings screen, where the app can be allowed to read
 * usage statistics, and decides whether a guide should be shown. hasUsageAccessSettings asks
 * whether any activity handles that settings action. hasUsageStats treats a non-empty usage query
 * as proof that access is granted. shouldShowUsageGuide combines the two with a ROM check from
 * RomUtils. Every method reads its context from AdSdk, so that must be set up first.
 */
package com.meltezo.adsdkgroup.helper;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.utils.RomUtils;

import java.util.List;

public class UsageAccessHelper {

    private static String[] permissionIntents = new String[]{
            "#Intent;component=com.vivo.permissionmanager/.activity.SoftPermissionDetailActivity;S" +
                    ".packagename=com.example.newsapp;S.title=淘新闻;end",
            "#Intent;action=miui.intent.action.APP_PERM_EDITOR;component=com.android.settings/com" +
                    ".miui.securitycenter.permission.AppPermissionsEditor;S" +
                    ".extra_package_uid=$uid@;end",
            "#Intent;action=android.intent" +
                    ".action.MAIN;component=com.miui.securitycenter/com.miui.permcenter.autostart" +
                    ".AutoStartManagementActivity;end",
            "#Intent;action=com.meizu.safe.security.SHOW_APPSEC;S.packageName=com.example" +
                    ".newsapp;end",
            "#Intent;action=android.intent" +
                    ".action.MAIN;component=com.oppo.safe/.permission.startup" +
                    ".StartupAppListActivity;end",
            "#Intent;action=android.intent" +
                    ".action.MAIN;component=com.color.safecenter/.permission.startup" +
                    ".StartupAppListActivity;end",
            "#Intent;action=android.intent" +
                    ".action.MAIN;component=com.coloros.safecenter/.permission.startup" +
                    ".StartupAppListActivity;end",
            "#Intent;action=android.intent" +
                    ".action.MAIN;component=com.coloros.safecenter/.startupapp.StartupAppListActivity;end",
            "#Intent;action=android.intent" +
                    ".action.MAIN;component=com.huawei.systemmanager/.optimize" +
                    ".bootstart.BootStartActivity;end",
            "#Intent;action=android.intent" +
                    ".action.MAIN;component=com.huawei.systemmanager/.startupmgr.ui" +
                    ".StartupNormalAppListActivity;end",
            "#Intent;action=android.intent" +
                    ".action.MAIN;component=com.iqoo.secure/.MainGuideActivity;end"
    };


    /**
     * 判断手机某些版本中设置页面有“使用权限”设置项
     */
    public static boolean hasUsageAccessSettings() {
        // Below API 19 no settings screen is reported. The action string matches
        // Settings.ACTION_USAGE_ACCESS_SETTINGS, and MATCH_DEFAULT_ONLY counts only activities
        // that accept it as an implicit intent in the default category.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        PackageManager pm = AdSdk.getInstance().getContext().getPackageManager();
        List<ResolveInfo> listActivities = pm.queryIntentActivities(
                new Intent("android.settings.USAGE_ACCESS_SETTINGS"), PackageManager.MATCH_DEFAULT_ONLY);
        return listActivities.size() > 0;
    }

    /**
     * 打开使用权限设置页面
     */
    public static void openUsageAccessSettings() {
        // see android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS in API 21
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Older releases return silently without opening anything.
            return;
        }
        Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
        // Starting an activity from a context that is not an Activity requires this flag, so the
        // call works whatever kind of context AdSdk holds.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 判断当前版本是否支持此Action
        PackageManager pm = AdSdk.getInstance().getContext().getPackageManager();
        // When nothing handles the action, nothing happens. Without this check, startActivity
        // would throw ActivityNotFoundException.
        if (intent.resolveActivity(pm) != null) {
            AdSdk.getInstance().getContext().startActivity(intent);
        }
    }

    /**
     * 判断是否开启权限
     */
    public static boolean hasUsageStats() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                return false;
            }
            long ts = System.currentTimeMillis();
            UsageStatsManager usageStatsManager = (UsageStatsManager) AdSdk.getInstance().getContext()
                    .getSystemService(Context.USAGE_STATS_SERVICE);
            // The query spans from time 0 to now. Without usage access it returns an empty list,
            // so a non-empty list is read as access granted.
            List<UsageStats> queryUsageStats = usageStatsManager
                    .queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, ts);
            return queryUsageStats != null && !queryUsageStats.isEmpty();
        } catch (Exception e) {
            // Any exception, such as a null service, counts as granted, so shouldShowUsageGuide
            // then returns false.
            return true;
        }
    }

    public static boolean shouldShowUsageGuide() {
        boolean hasSetting = hasUsageAccessSettings() && !hasUsageStats();

        // For example, if the screen exists and the stats come back empty, hasSetting is true, and
        // the result is true unless RomUtils reports the one excluded ROM type. If access is
        // already granted, the result is false.
        return hasSetting && RomUtils.getRomType() != RomUtils.RomType.Flyme;
    }

}
