/*
 * Follows one push from arrival to tap. CHReceiver gets a pass-through message as JSON in the data
 * extra and posts a notification, which the test reads through Robolectric's NotificationManager
 * shadow. The notification's content intent is replayed into the running MainActivity with
 * newIntent. The splash it puts on top then leaves for a new Home, while the old Home stays
 * hidden.
 */
package com.ch.zhuangyuan.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.ch.zhuangyuan.application.DevBackend;
import com.ch.zhuangyuan.controller.homes.Home;
import com.ch.zhuangyuan.controller.splash.Splash;
import com.ch.zhuangyuan.support_tech.push.CHReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Push: a pass-through message becomes a notification; tapping it brings the running app back
 * through PushIntentHandler, which shows the splash again, then Home.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushMessageNotifiesAndItsTapRestartsFromTheSplash() throws Exception {
        DevBackend.use();
        // A new WeChat user each run makes the app start straight at Home.
        AppRunner.saveWechatUser("wx-push-" + System.nanoTime());
        ActivityController<MainActivity> controller = AppRunner.launch();
        MainActivity activity = controller.get();
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Home));

        Context app = RuntimeEnvironment.getApplication();
        // Field a becomes the notification title, as the assertion below shows; b and c are not
        // checked by this test.
        new CHReceiver().onReceive(app, new Intent().putExtra("data", "{\"a\":\"今日签到\",\"b\":\"签到领金币啦\",\"c\":\"1\"}"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("今日签到", shadowOf(notification).getContentTitle());
        // The notification must be posted on the bbd_msg channel.
        assertEquals("bbd_msg", notification.getChannelId());

        // The saved intent is what the notification's PendingIntent starts, and it must target
        // MainActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        Home before = (Home) AppRunner.topPage(activity);
        // newIntent delivers the tap to the activity that is already running instead of creating a
        // new one.
        controller.newIntent(tap);

        // the splash put on top leaves for a new Home
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Home
                && AppRunner.topPage(activity) != before));
        // The old Home is kept hidden in the fragment manager, and no Splash remains once it has
        // finished.
        assertTrue(before.isHidden());
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            assertFalse(page instanceof Splash);
        }
    }
}
