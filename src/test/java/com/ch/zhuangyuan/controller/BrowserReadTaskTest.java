/*
 * Drives a timed reading task against the development backend. Setup signs in a fresh user and
 * waits for Home. It then opens a BrowserReadTask built for a 10-second read, task READ_TASK and a
 * reward of 5, and waits until that task is on top. Each test advances the scheduler with
 * AppRunner.run and reads the hash rate back from the server through hashRate, so the assertions
 * check what the server recorded rather than what the page shows. One test waits out the time
 * before backing out; the other presses back twice before the time is up.
 */
package com.ch.zhuangyuan.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ch.zhuangyuan.application.DevBackend;
import com.ch.zhuangyuan.controller.homes.Home;
import com.ch.zhuangyuan.controller.task.BrowserReadTask;
import com.ch.zhuangyuan.misc.UrlHelper;
import com.ch.zhuangyuan.remote.api.AccountApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Timed reading: the reward is claimed at the server once the page has been open long enough;
 * leaving early earns nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserReadTaskTest {
    /**
     * The server's "阅读文章" task: 5 hash rate.
     */
    private static final int READ_TASK = 2;

    private MainActivity activity;
    private Home home;
    private BrowserReadTask reading;

    @Before
    public void openReading() throws Exception {
        DevBackend.use();
        // The nanoTime suffix makes the user id differ on every run, so the account starts with no
        // hash rate from other tests.
        AppRunner.saveWechatUser("wx-read-" + System.nanoTime());
        activity = AppRunner.launch().get();
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Home));
        home = (Home) AppRunner.topPage(activity);
        // The 10 and the 5 passed here are the same figures the toasts asserted below quote.
        reading = BrowserReadTask.create(home, UrlHelper.buildApiUrl("howEarn.html"), 10, READ_TASK, 5);
        home.open(reading);
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) == reading));
    }

    private static int hashRate() {
        return AppRunner.call(AccountApi.getInstance().fetchAccount()).hashRate;
    }

    @Test
    public void readingLongEnoughEarnsTheReward() {
        assertEquals("认真阅读10秒即可领取算力!", ShadowToast.getTextOfLatestToast());
        // Nine of the ten seconds is one short, so the server must still report 0.
        AppRunner.run(9_000);
        assertEquals(0, hashRate());

        // The last second crosses the threshold; the claim is a server call, so runUntil polls
        // until the hash rate reaches 5.
        AppRunner.run(1_000);
        assertTrue(AppRunner.runUntil(() -> hashRate() == 5));

        activity.onBackPressed();
        AppRunner.run(100);
        assertSame(home, AppRunner.topPage(activity));
        // Once the reward has been earned, leaving must not show the not-met toast.
        assertFalse("未达到任务要求哦~".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingEarlyWarnsOnceThenEarnsNothing() {
        // A first back press before 10 s only warns and leaves the reading page on top.
        activity.onBackPressed();
        AppRunner.run(100);
        assertEquals("继续阅读即可获得5算力", ShadowToast.getTextOfLatestToast());
        assertSame(reading, AppRunner.topPage(activity));

        // The second back press really leaves and reports the task as unmet.
        activity.onBackPressed();
        AppRunner.run(100);
        assertSame(home, AppRunner.topPage(activity));
        assertEquals("未达到任务要求哦~", ShadowToast.getTextOfLatestToast());

        // Eleven seconds covers the full ten after leaving, so a timer that kept running would
        // have claimed by now; the hash rate must stay 0.
        AppRunner.run(11_000);
        assertEquals(0, hashRate());
    }
}
