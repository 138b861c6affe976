/*
 * Exercises the Settings page of a signed-in WeChat user against DevBackend. openSettings runs
 * before each test, launching to Home and opening Settings over it, so activity and settings are
 * set in every test. The cache test writes empty files where clearing should reach and waits for
 * all of them to go. The upgrade test changes AppInfo.appVersion to get both server answers. The
 * logout test confirms the alert and expects a new guest on Login. alert and alertText find the
 * shown alert among the activity's fragments.
 */
package com.ch.zhuangyuan.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.base.application.AppInfo;
import com.android.base.view.Overlay;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.application.DevBackend;
import com.ch.zhuangyuan.controller.homes.Home;
import com.ch.zhuangyuan.controller.settings.Settings;
import com.ch.zhuangyuan.controller.user.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 设置: clearing the caches, the version check against the server, logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity activity;
    private Settings settings;

    @Before
    public void openSettings() throws Exception {
        DevBackend.use();
        // nanoTime gives each test a new WeChat id, so no two tests share an account.
        AppRunner.saveWechatUser("wx-settings-" + System.nanoTime());
        activity = AppRunner.launch().get();
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Home));
        settings = Settings.newInstance();
        AppRunner.topPage(activity).open(settings);
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) == settings));
    }

    @Test
    public void clearCacheEmptiesTheCachesAndDownloads() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // One file in the app cache, one in the app's external downloads and one in the shared
        // downloads folder under pigpig; all three must be removed.
        File page = touch(new File(app.getCacheDir(), "web/index.html"));
        File apk = touch(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "task.apk"));
        File download = touch(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/pigpig/game.apk"));

        settings.getView().findViewById(R.id.clear_cache).performClick();

        // Clearing finishes after the click returns, so the test polls until every file is gone.
        assertTrue(AppRunner.runUntil(() -> !page.exists() && !apk.exists() && !download.exists()));
    }

    @Test
    public void checkUpgradeAsksTheServer() {
        // With the installed version, the server reports nothing newer.
        settings.getView().findViewById(R.id.upgrade_container).performClick();
        assertTrue(AppRunner.runUntil(() -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast())));

        String installed = AppInfo.appVersion;
        // An old version makes the server offer 1.0.2. The static field is restored in finally so
        // a failed assertion does not leave it changed for later tests.
        AppInfo.appVersion = "1.0.0";
        try {
            settings.getView().findViewById(R.id.upgrade_container).performClick();
            assertTrue(AppRunner.runUntil(() -> alertText().contains("发现新版本 1.0.2，请到应用市场更新")));
        } finally {
            AppInfo.appVersion = installed;
        }
    }

    @Test
    public void logoutSignsOutAndOpensLogin() {
        String wechatKey = App.user().getAccessKey();
        TextView logout = settings.getView().findViewById(R.id.logout);
        assertEquals("退出登录", logout.getText().toString());

        logout.performClick();
        assertTrue(AppRunner.runUntil(() -> alertText().contains("确定")));
        ViewGroup actions = alert().getView().findViewById(R.id.base_alert_actions_parent);
        // The confirm button is found by its text among the alert's action views.
        for (int i = 0; i < actions.getChildCount(); i++) {
            if ("确定".contentEquals(((TextView) actions.getChildAt(i)).getText())) {
                actions.getChildAt(i).performClick();
            }
        }
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Login));

        // signed out: Login starts over with a new guest
        assertTrue(App.isAnonymous());
        // A key different from the WeChat one shows that a new guest was registered rather than
        // the old key reused.
        assertNotEquals(wechatKey, App.user().getAccessKey());
        assertFalse(settings.isAdded());
    }

    private Overlay alert() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only an alert whose view exists counts, so callers can read its texts.
            if (fragment instanceof Overlay.Alert && fragment.getView() != null) {
                return (Overlay) fragment;
            }
        }
        return null;
    }

    private List<String> alertText() {
        Overlay alert = alert();
        // An empty list while no alert is shown lets runUntil keep polling without a null check.
        return alert == null ? java.util.Collections.emptyList() : AppRunner.texts(alert.getView());
    }

    private static File touch(File file) throws Exception {
        // The folders may not exist yet, so they are created first; opening and closing the stream
        // leaves an empty file.
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        return file;
    }
}
