/*
 * Reports the foreground package below Lollipop from the activity manager's list of running tasks.
 * It returns the package of the first task's top activity, or an empty string when the list is
 * empty.
 */
package com.meltezo.adsdkgroup.service;

import android.app.ActivityManager;
import android.content.Context;

import com.meltezo.adsdkgroup.AdSdk;
import com.android.base.util.CollectionUtils;

import java.util.List;

/**
 * 获取栈顶逻辑
 */
public class RunningTaskSource extends BaseTopAppSource<ActivityManager.RunningTaskInfo> {
    public List<ActivityManager.RunningTaskInfo> queryRunningTasks() {
        ActivityManager cmr = (ActivityManager) AdSdk.getInstance().getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for up to 100 tasks. The list comes most recent first, so index 0 is the task in
        // front.
        return cmr.getRunningTasks(100);
    }

    @Override
    public String get() {
        List<ActivityManager.RunningTaskInfo> tasks = queryRunningTasks();
        // No tasks gives an empty string, which the service treats as an unreadable foreground.
        if (CollectionUtils.isEmpty(tasks)) {
            return "";
        } else {
            return tasks.get(0).topActivity.getPackageName();
        }
    }
}
