/*
 * Reports the foreground package, from Lollipop on, as the most recently used app in the last ten
 * minutes of usage stats. The constructor fails at once when the usage stats service is
 * unavailable. get sorts the queried list with LastUsedComparator so the newest entry comes first,
 * and returns an empty string when the query finds nothing.
 */
package com.meltezo.adsdkgroup.service;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import com.meltezo.adsdkgroup.AdSdk;
import com.android.base.util.CollectionUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("NullableProblems")

/**
 * 获取栈顶逻辑
 */
public class UsageStatsSource extends BaseTopAppSource<UsageStats> {
    private UsageStatsManager usageStatsManager;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
    public UsageStatsSource() {
        usageStatsManager = (UsageStatsManager) AdSdk.getInstance().getContext()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            // A missing manager is raised as NoClassDefFoundError, an Error, so no instance exists
            // without a manager.
            throw new NoClassDefFoundError();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public List<UsageStats> queryRecentUsageStats() {
        long current = System.currentTimeMillis();
        // 10 * 60 * 1000 ms gives a ten-minute window that ends now.
        long earliest = current - 10 * 60 * 1000;
        return usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, earliest, current);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public String get() {
        List<UsageStats> stats = queryRecentUsageStats();
        if (CollectionUtils.isEmpty(stats)) {
            return "";
        } else {
            // Sorts the returned list in place, newest first, so index 0 is the most recently used
            // package.
            Collections.sort(stats, LastUsedComparator.instance);
            return stats.get(0).getPackageName();
        }
    }


    /**
     * 排序使用时间
     */
    private static class LastUsedComparator implements Comparator<UsageStats> {
        public static LastUsedComparator instance = new LastUsedComparator();

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public int compare(UsageStats o1, UsageStats o2) {
            return compareLastUsed(o1, o2);
        }


        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public int compareLastUsed(UsageStats lhs, UsageStats rhs) {
            // The long difference is kept whole, and only its sign is returned, so no int cast can
            // cut it. For lhs used at 1000 and rhs at 2000, diff is 1000 and the result is 1, so
            // lhs sorts after rhs: a descending order.
            long diff = rhs.getLastTimeUsed() - lhs.getLastTimeUsed();
            if (diff == 0) {
                return 0;
            }

            return diff > 0 ? 1 : -1;
        }
    }
}
