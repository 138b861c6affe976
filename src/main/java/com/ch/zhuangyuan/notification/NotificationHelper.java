/*
 * Builds and posts one system notification through a fluent chain. create fixes the context,
 * channel id and notification id, and setContent fills the title, text and tap intent. show makes
 * sure the channel exists and then posts. Calling show again with the same id replaces the
 * notification already posted.
 */
package com.ch.zhuangyuan.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ch.zhuangyuan.R;

/**
 * One system notification: NotificationHelper.create(..).setContent(..).show(..). The channel is
 * created on first use (Android 8 and later).
 */
public class NotificationHelper {
    private final Context context;
    private final String channelId;
    private final int notificationId;
    private final NotificationCompat.Builder builder;

    private NotificationHelper(Context context, String channelId, int notificationId) {
        this.context = context;
        this.channelId = channelId;
        this.notificationId = notificationId;
        // Auto-cancel removes the notification once it is tapped.
        this.builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true);
    }

    public static NotificationHelper create(Context context, String channelId, int notificationId) {
        return new NotificationHelper(context, channelId, notificationId);
    }

    /**
     * Title and text; tapping the notification sends intent.
     */
    public NotificationHelper setContent(String title, String content, PendingIntent intent) {
        builder.setContentTitle(title)
                .setContentText(content)
                .setContentIntent(intent);
        return this;
    }

    /**
     * Posts the notification; an ongoing one stays until the app removes it.
     */
    public void show(boolean ongoing) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. The lookup avoids re-creating an existing channel; the
        // channel id doubles as its visible name, with high importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH));
        }
        // Ongoing is applied at show time, so the same helper can post either kind of
        // notification.
        manager.notify(notificationId, builder.setOngoing(ongoing).build());
    }
}
