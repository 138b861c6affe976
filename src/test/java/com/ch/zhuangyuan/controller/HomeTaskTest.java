/*
 * Tests the task hall tab. Setup signs in a fresh user and keeps the ActivityController so one
 * test can drive the lifecycle. It posts openTask and holds the tab's bridge WebView. The tests
 * check the loaded URL's query and drive the sign-in video through a bridge message and the dialog
 * it opens. They also post a login event to force a reload, and hand a pigpig link to the system
 * WebView's client to start the notification task. Results are judged by the gold the server
 * reports.
 */
package com.ch.zhuangyuan.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.provider.Settings;

import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.ad.load.RewardVideoLoader;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.application.DevBackend;
import com.ch.zhuangyuan.controller.homes.Home;
import com.ch.zhuangyuan.controller.homes.HomeTask;
import com.ch.zhuangyuan.remote.api.AccountApi;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The task hall tab: its H5 page with the user's key and the device's state, the sign-in reward
 * video and its reward, the reload with the new key after a login, the system tasks' links.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTaskTest {
    /**
     * Kept alongside activity so the notification test can pause, stop, restart and resume it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private HomeTask task;
    private WebView web;

    @Before
    public void openTaskTab() throws Exception {
        DevBackend.use();
        AppRunner.saveWechatUser("wx-task-" + System.nanoTime());
        controller = AppRunner.launch();
        activity = controller.get();
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Home));
        Home home = (Home) AppRunner.topPage(activity);
        EventBus.getDefault().post("openTask");
        assertTrue(AppRunner.runUntil(() -> AppRunner.shownChild(home, HomeTask.class) != null));
        task = AppRunner.shownChild(home, HomeTask.class);
        web = task.getView().findViewById(R.id.browser_js_web);
    }

    @Test
    public void taskHallLoadsWithTheUsersKeyAndDeviceState() {
        String url = web.getUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:8765/h5/task.html?"));
        assertTrue(url, url.contains("&baseKey=" + App.user().getAccessKey()));
        // Each device flag is sent as 1 or 0 and reflects the emulated device's state.
        assertTrue(url, url.contains("&notify_is_open=1"));
        assertTrue(url, url.contains("&battery_is_open=0"));
        assertTrue(url, url.contains("&isInstallTaobao=0"));
    }

    @Test
    public void signInVideoPaysTheRewardAndShowsIt() throws Exception {
        // a reward video an earlier test in this JVM watched would still be in its 15 s cooldown
        RewardVideoLoader.lastShowTime = 0;
        // clickSecond with gold 10 asks for the video; that 10 reappears in the +10金币 text and in
        // the account's gold.
        AppRunner.jsSend(web, "{\"func\":\"clickSecond\",\"params\":{\"gold\":\"10\"}}");
        assertTrue(AppRunner.runUntil(() -> ShadowDialog.getLatestDialog() != null));
        // the reward video (the ad stand-in's full-screen placeholder) is watched to its end
        AppRunner.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");

        // The reward dialog appears only after the server call returns, so it is polled for.
        assertTrue(AppRunner.runUntil(() -> AppRunner.texts(activity.getWindow().getDecorView()).contains("+10金币")));
        assertTrue(AppRunner.texts(activity.getWindow().getDecorView()).contains("恭喜获得"));
        assertEquals(10, AppRunner.call(AccountApi.getInstance().fetchAccount()).goldAmount);
    }

    @Test
    public void loginReloadsTheTaskHallWithTheNewKey() {
        // The event carries the new key after the #: login_sucess#ak_777_new should reload the
        // page with baseKey=ak_777_new.
        EventBus.getDefault().post("login_sucess#ak_777_new");
        AppRunner.run(100);

        // The same WebView is reloaded in place, so the reference held since setup shows the new
        // URL.
        assertTrue(web.getUrl(), web.getUrl().contains("&baseKey=ak_777_new"));
    }

    @Test
    public void notificationsTaskIsPaidOnceTheUserComesBackWithThemOn() {
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        // Notifications start off, so the task has something to turn on.
        shadowOf(notifications).setNotificationsEnabled(false);
        // the user taps the task hall's link for the task
        android.webkit.WebView page = AppRunner.systemWebView(web);
        // The hall's link goes straight to the WebViewClient, as a tap in the page would, and must
        // open the app's notification settings.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "pigpig://openNotify");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // The user leaves for the settings screen and comes back with notifications turned on.
        controller.pause().stop();
        shadowOf(notifications).setNotificationsEnabled(true);
        controller.restart().start().resume();
        AppRunner.run(500);
        // A further pause and resume follows, each cycle given 500 ms for the app's server call
        // before the gold is read.
        controller.pause().resume();
        AppRunner.run(500);

        // The server total must be exactly the task's 50 gold, paid once.
        assertEquals(50, AppRunner.call(AccountApi.getInstance().fetchAccount()).goldAmount);
    }
}
