/*
 * Walks through the hidden environment switch for a signed-in user. The test opens Settings and
 * uses tap to send raw touch events to its two hidden views, which brings up EasterAgg. Picking
 * the test environment is then judged by its effects: the stored apiEnv preference, the cleared
 * access key, the finishing activity and the killed process. Finally the test replays what the
 * next start does with the stored value and checks the host ServerConfig returns.
 */
package com.ch.zhuangyuan.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Pref;
import com.android.base.net.ServerConfig;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.application.DevBackend;
import com.ch.zhuangyuan.controller.homes.Home;
import com.ch.zhuangyuan.controller.settings.EasterAgg;
import com.ch.zhuangyuan.controller.settings.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/**
 * The hidden environment page: two taps on Settings' hidden spots open it; choosing an
 * environment stores it, logs out and ends the process, and the next start uses its hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class EasterAggTest {

    @Test
    public void choosingTestSwitchesTheEnvironment() throws Exception {
        DevBackend.use();
        AppRunner.saveWechatUser("wx-egg-" + System.nanoTime());
        MainActivity activity = AppRunner.launch().get();
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Home));
        Settings settings = Settings.newInstance();
        AppRunner.topPage(activity).open(settings);
        // open is asynchronous and getView stays null until the fragment is created, so the taps
        // wait for it.
        assertTrue(AppRunner.runUntil(() -> settings.getView() != null));

        // The two hidden spots are tapped in turn with touch events; EasterAgg is expected only
        // after both.
        tap(settings.getView().findViewById(R.id.egg_view1));
        tap(settings.getView().findViewById(R.id.egg_view2));
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof EasterAgg));
        BaseFragment egg = AppRunner.topPage(activity);
        // DevBackend.use selected the dev environment, so that option is the one that starts
        // selected.
        assertTrue(egg.getView().findViewById(R.id.easter_agg_dev).isSelected());

        // The click stores the choice, logs out, finishes the activity and kills the process
        // without any scheduler run, so the checks below follow it directly.
        egg.getView().findViewById(R.id.easter_agg_test).performClick();

        assertEquals("test", Pref.getString("apiEnv"));
        assertNull(App.user().getAccessKey());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // the next start hands the stored environment to ServerConfig (App.initEnvironment)
        ServerConfig.setEnvironment(Pref.getString("apiEnv"));
        // This is the host ServerConfig gives for the test environment.
        assertEquals("http://www.company-test.example:8005/", ServerConfig.host());
    }

    private static void tap(View view) {
        // Down and up share one timestamp and the point (1, 1) inside the view, giving a
        // zero-length tap.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
