package com.ch.zhuangyuan.system;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

public class NotificationSettings {

    /**
     * Whether the user lets the app post notifications.
     */
    public static boolean isEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
