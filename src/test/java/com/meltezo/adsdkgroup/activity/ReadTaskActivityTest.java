/*
 * Follows a reading task from the task hall link through H5TaskActivity into ReadTaskActivity. The
 * first send call scraped from the served tasks page is handed to the page's bridge, and the
 * reading page loads the article. An early back press is held with a toast, and after 10 seconds
 * of looper time the reward callback gets 30 and the served page shows the task as done. A second
 * test checks that RewardDialog, shown again after an early dismiss, stays open past the end of
 * its first showing.
 */
package com.meltezo.adsdkgroup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.base.net.ServerConfig;
import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.view.RewardDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A reading task picked on the H5 task page is read in the SDK's reading page and paid once its
 * reading time has passed.
 */
public class ReadTaskActivityTest extends AdSdkPageTestBase {

    @Test
    public void readingForTheTimePaysTheTask() throws Exception {
        AtomicInteger paid = new AtomicInteger(-1);
        String link = find(fetchPage("h5/task.html"), "href=\"(meltezo://h5task[^\"]+)\"");
        AdSdk.getInstance().tryStartH5Task(activity, link, paid::set);
        H5TaskActivity tasks = open(activity, H5TaskActivity.class).get();
        // the page's first button: read task 101, 30 gold for 10 s
        pageSends(tasks, find(fetchPage("h5/adsdk/readTasks.html"), "WebViewJavascriptBridge.send\\((\\{.+?\\}\\})\\)"));

        // The reading page is started from the H5 page, not from the base activity, so open reads
        // the intent from tasks.
        ReadTaskActivity page = open(tasks, ReadTaskActivity.class).get();
        assertEquals(ServerConfig.host() + "h5/adsdk/article.html?id=101", loadedUrl(page));
        assertEquals("在页面认真阅读10秒，即可获得30金币奖励", ShadowToast.getTextOfLatestToast());

        // leaving early is held back once, with a hint
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals("继续阅读就可以获得30金币", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        // The 10 seconds run on the main looper, which here drives the reading timer.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        waitFor(() -> paid.get() == 30);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RewardDialog);
        assertTrue(fetchPage("h5/adsdk/readTasks.html").contains("今日热点：猪肉价格回落 已完成"));
        // Once paid, back is no longer held and the page finishes.
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void goldDialogClosedEarlyDoesNotCloseItsNextShow() {
        RewardDialog dialog = new RewardDialog(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        dialog.dismiss();
        // Shown again 1 second in; 1.5 seconds later it is still showing, so nothing timed from
        // the first show closes this one.
        dialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        assertTrue(dialog.isShowing());
    }
}
