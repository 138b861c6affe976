/*
 * Checks what App does at start-up under Robolectric, which creates the application before each
 * test. The tests cover the notification channel and the delayed start of InitializeService,
 * reloading the remembered user from storage, and the location helper adding a single update
 * listener when started twice. Each test reads the application from RuntimeEnvironment and works
 * on it directly.
 */
package com.ch.zhuangyuan.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.ch.zhuangyuan.component.service.InitializeService;
import com.ch.zhuangyuan.misc.LocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startCreatesChannelAndStartsInitServiceAfterThreeSeconds() {
        App app = (App) RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must already exist from App's start. Otherwise this returns null and
        // getImportance throws.
        NotificationChannel channel = manager.getNotificationChannel("dragon_notifycation");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());

        assertFalse(startedInitService(app));
        // Nothing was started before, so advancing the looper clock 3 s shows that the start is
        // posted with that delay.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertTrue(startedInitService(app));
    }

    /**
     * Scans getAllStartedServices, which does not consume the queue, so it can be called both
     * before and after the idle.
     */
    private static boolean startedInitService(App app) {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (InitializeService.class.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startLoadsTheSavedUser() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertNotNull(App.user());
        App.user().setAccessKey("key_42_x").remember();

        // Clearing the static user forces onInitialize to read the remembered one from storage
        // rather than keep the object in memory.
        App.user = null;
        app.onInitialize();
        // The user id comes from the key: "key_42_x" gives "42".
        assertEquals("42", App.userId());
        assertEquals("key_42_x", App.user().getAccessKey());
    }

    @Test
    public void locationStartedAgainKeepsOneClient() {
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationHelper.getInstance().startLocation();
        LocationHelper.getInstance().startLocation();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The second startLocation must not register a second listener.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
    }
}
