/*
 * Opens H5TaskActivity through the meltezo link on the served task hall page, then runs the
 * h5ReadTask command as the page's script would, through pageSends. setUp replaces the RxJava
 * computation scheduler with clock, and resetClock restores it. The reading timer therefore runs
 * only on advanceTimeBy, while the controller stops and restarts the page as the user leaving and
 * returning.
 */
package com.meltezo.adsdkgroup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.base.net.ServerConfig;
import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.view.RewardDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * The H5 task page opened from the task hall's link, and the timed reading of a task opened
 * outside the app: the reward is paid on return once the reading time has passed.
 */
public class H5TaskActivityTest extends AdSdkPageTestBase {
    private final TestScheduler clock = new TestScheduler();
    /**
     * Starts at -1, so no payment can be told apart from a payment of 0.
     */
    private final AtomicInteger paid = new AtomicInteger(-1);
    private ActivityController<H5TaskActivity> controller;
    private String task;

    @Before
    public void openFromTheTaskHall() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        String link = find(fetchPage("h5/task.html"), "href=\"(meltezo://h5task[^\"]+)\"");
        assertTrue(AdSdk.getInstance().tryStartH5Task(activity, link, paid::set));
        controller = open(activity, H5TaskActivity.class);
        // The link's url parameter is URL-encoded; decoding everything after "url=" must give the
        // exact URL the web view loaded, which assumes url is the last parameter.
        String tasksPage = URLDecoder.decode(link.substring(link.indexOf("url=") + 4), "UTF-8");
        assertEquals(tasksPage, loadedUrl(controller.get()));
        // the first task of the page (30 gold for 10 s), to be read outside the app
        task = find(fetchPage("h5/adsdk/readTasks.html"), "\"params\":(\\{[^}]+\\})");
    }

    @After
    public void resetClock() {
        // reset clears every RxJava plugin hook, not only the computation handler.
        RxJavaPlugins.reset();
    }

    @Test
    public void readingOutsideForTheTimePaysOnReturn() throws Exception {
        H5TaskActivity page = controller.get();
        // The scraped params are wrapped in a message with func h5ReadTask; the [^}]+ above
        // assumes the params object has no nested braces.
        pageSends(page, "{\"func\":\"h5ReadTask\",\"params\":" + task + "}");
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(ServerConfig.host() + "h5/adsdk/article.html?id=101", outside.getDataString());

        controller.pause().stop();
        // Exactly the task's 10 seconds pass while the page is stopped, so the restart and resume
        // below return in time.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        controller.restart().resume();
        waitFor(() -> paid.get() == 30);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardDialog);
        // After the payment, the served page marks the task done.
        assertTrue(fetchPage("h5/adsdk/readTasks.html").contains("今日热点：猪肉价格回落 已完成"));
    }

    @Test
    public void comingBackEarlyFailsTheTask() throws Exception {
        pageSends(controller.get(), "{\"func\":\"h5ReadTask\",\"params\":" + task + "}");
        controller.pause().stop();
        clock.advanceTimeBy(9, TimeUnit.SECONDS);
        controller.restart().resume();
        // 9 seconds fall one short of 10, so the return shows a failure toast naming the 30 gold
        // still to earn.
        assertEquals("任务完成失败，继续完成可获取30金币！", ShadowToast.getTextOfLatestToast());

        // the timer was dropped: staying away longer does not pay either
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        // A second leave and return after the extra 10 seconds.
        controller.pause().stop().restart().resume();
        assertEquals(-1, paid.get());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
