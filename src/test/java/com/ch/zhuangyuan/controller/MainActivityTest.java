/*
 * Checks the app's start and exit paths against DevBackend: where Splash sends a new guest and a
 * returning WeChat user, that the splash and hot-splash ads hold the screen, that only a return to
 * the front starts SplashHotActivity, and the double back to exit. Each test launches through
 * AppRunner and polls the top page. startedHotSplash drains the activity starts Robolectric
 * recorded.
 */
package com.ch.zhuangyuan.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.android.base.util.StringUtils;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.application.DevBackend;
import com.ch.zhuangyuan.controller.ad.SplashHotActivity;
import com.ch.zhuangyuan.controller.homes.Home;
import com.ch.zhuangyuan.controller.splash.Splash;
import com.ch.zhuangyuan.controller.user.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Start: launcher → Splash → Login (a new user, registered as a guest on the way) or Home (a user
 * who signed in with WeChat before); the hot splash on coming back to the front; back twice on the
 * first page leaves. The splash ads stay until skipped or timed over.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void useDevBackend() throws Exception {
        // Runs before each test so every launch talks to DevBackend.
        DevBackend.use();
    }

    @Test
    public void newUserGoesFromSplashToLoginAndIsRegisteredAsGuest() {
        MainActivity activity = AppRunner.launch().get();

        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Login
                && StringUtils.isNotEmpty(App.user().getAccessKey())));
        // Guest keys start with ak_, matching the ak_<id>_ form AccountApiTest checks.
        assertTrue(App.user().getAccessKey().startsWith("ak_"));
        assertTrue(App.isAnonymous());
    }

    @Test
    public void splashAdStaysUntilSkipped() {
        MainActivity activity = AppRunner.launch().get();
        View root = activity.getWindow().getDecorView();
        // The ad's text shows the splash ad is up. The extra 500 ms checks that Splash does not
        // leave on its own.
        assertTrue(AppRunner.runUntil(() -> AppRunner.texts(root).contains("穿山甲 开屏广告")));
        AppRunner.run(500);
        assertTrue(AppRunner.topPage(activity) instanceof Splash);

        // Skipping the ad moves a user without WeChat sign-in on to Login.
        AppRunner.clickText(root, "跳过");
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Login));
    }

    @Test
    public void hotSplashStaysUntilItsAdTimesOver() {
        SplashHotActivity hot = Robolectric.buildActivity(SplashHotActivity.class).setup().get();
        assertTrue(AppRunner.runUntil(() -> AppRunner.texts(hot.getWindow().getDecorView()).contains("穿山甲 开屏广告")));
        // The activity is still open 500 ms after the ad shows; runUntil then waits for the ad
        // time to run out and the activity to finish.
        AppRunner.run(500);
        assertFalse(hot.isFinishing());
        assertTrue(AppRunner.runUntil(hot::isFinishing));
    }

    @Test
    public void wechatUserGoesFromSplashToHome() {
        // A stored WeChat user makes Splash go to Home instead of Login.
        AppRunner.saveWechatUser("wx-start");
        MainActivity activity = AppRunner.launch().get();

        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Home));
    }

    @Test
    public void backToTheFrontShowsTheHotSplashButTheColdStartDoesNot() {
        ActivityController<MainActivity> controller = AppRunner.launch();
        AppRunner.runUntil(() -> AppRunner.topPage(controller.get()) instanceof Login);
        // Checking on the cold start also empties the list of started activities, so the later
        // check sees only what the return to the front started.
        assertFalse(startedHotSplash(controller.get()));

        // Pause and stop, then restart and resume: the app going to the background and coming
        // back.
        controller.pause().stop();
        controller.restart().start().resume();
        assertTrue(startedHotSplash(controller.get()));
    }

    private static boolean startedHotSplash(MainActivity activity) {
        // getNextStartedActivity removes each intent it returns, so this loop both searches and
        // empties the queue.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (SplashHotActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void secondBackWithinTwoSecondsLeaves() {
        MainActivity activity = AppRunner.launch().get();
        AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Login);

        // The first back shows the toast and stays. After 3000 ms the next back counts as a first
        // press again, and a back 500 ms later leaves. So the exit window is longer than 500 ms
        // and shorter than 3000 ms.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        AppRunner.run(3000);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        AppRunner.run(500);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
