/*
 * Tests the reading-task flow of the ad SDK against the running backend. Links from the task hall
 * are routed by AdSdk.tryStartH5Task. Commands taken from the served reading-tasks page are run
 * through JsBridgeData.action, and rewards are checked on the account and by a second reward
 * request. The RxJava computation scheduler is swapped for a TestScheduler around each test, so
 * reading timers move only when clock.advanceTimeBy is called. command fetches the page with the
 * signed-in user's access key and rewrites the func of its first bridge call, so one served task
 * can be run as either command.
 */
package com.meltezo.adsdkgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.base.net.ServerConfig;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.remote.api.AccountApi;
import com.meltezo.adsdkgroup.activity.DownLoadTaskActivity;
import com.meltezo.adsdkgroup.activity.H5TaskActivity;
import com.meltezo.adsdkgroup.activity.ReadTaskActivity;
import com.meltezo.adsdkgroup.js.JsBridgeData;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.model.task.ReadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Reading tasks: the task hall's SDK link opens the reading tasks page, whose commands open the
 * reading page or time the reading done elsewhere; the reward is paid on return.
 */
public class ReadTaskTest extends AdSdkTestBase {
    /**
     * Virtual clock shared by the before and after hooks and the timed tests; it moves only
     * through advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void useTestClock() {
        // Every computation scheduler asked for during the test resolves to clock, so timers
        // started by the read-elsewhere command wait for advanceTimeBy rather than real time.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void useRealClock() {
        // Passing null restores RxJava's default handler, so later tests in the same JVM get real
        // schedulers again.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    @Test
    public void taskHallLinksOpenTheSdkPages() {
        String page = ServerConfig.getBaseUrl() + "adsdk/readTasks.html";
        assertTrue(AdSdk.getInstance().tryStartH5Task(activity, "meltezo://h5task?url=" + page, gold -> { }));
        Intent h5 = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5TaskActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals(page, h5.getStringExtra("url"));

        // The downloadTask link opens the download page, while a plain http link is not claimed:
        // it returns false and starts nothing.
        assertTrue(AdSdk.getInstance().tryStartH5Task(activity, "meltezo://downloadTask", gold -> { }));
        assertEquals(DownLoadTaskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AdSdk.getInstance().tryStartH5Task(activity, "http://example.com/a.html", gold -> { }));
    }

    @Test
    public void readTaskCommandOpensTheReadingPage() throws Exception {
        // Only the activity is given; the nulls and the false flag are passed as they stand.
        command("readTask").action(activity, null, null, false);

        Intent reading = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadTaskActivity.class.getName(), reading.getComponent().getClassName());
        // The task reaches the reading page serialized under "data", with the values of the first
        // served task: ad 101, 30 gold for 10 seconds.
        ReadTask task = (ReadTask) reading.getSerializableExtra("data");
        assertEquals(101, task.adId);
        assertEquals(30, task.rewardGold);
        assertEquals(10, task.readTime);
        assertTrue(task.clkUrl.endsWith("/h5/adsdk/article.html?id=101"));
    }

    @Test
    public void readingElsewhereForItsTimeIsPaidOnReturn() throws Exception {
        AtomicInteger paid = new AtomicInteger();
        // A bare h5task link registers paid as the reward callback, so the payment for the later
        // command lands in it.
        AdSdk.getInstance().tryStartH5Task(activity, "meltezo://h5task", paid::set);
        // h5ReadTask opens the article outside the app through an ACTION_VIEW intent and starts a
        // timer on the test clock.
        command("h5ReadTask").action(activity, null, null, false);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, article.getAction());
        assertTrue(article.getDataString().endsWith("/h5/adsdk/article.html?id=101"));

        // Exactly the task's 10 seconds pass before the return below.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        // A freshly set-up activity is the return to the app that the test expects to trigger the
        // payment of 30 gold.
        Robolectric.buildActivity(Activity.class).setup();
        waitFor(() -> paid.get() == 30);
        assertEquals(30, call(AccountApi.getInstance().fetchAccount()).goldAmount);
        // Asking the server to pay task 101 again is refused with its already-done message, so the
        // task counts once a day.
        assertEquals("今日已完成该阅读任务", failure(SdkLoaderAd.getInstance().addReadTaskReward(101, 30, 1)).getErrorMessage());
    }

    @Test
    public void returningBeforeTheTimeEarnsNothing() throws Exception {
        command("h5ReadTask").action(activity, null, null, false);
        // 9 seconds fall one short of the task's 10, so this first return pays nothing.
        clock.advanceTimeBy(9, TimeUnit.SECONDS);
        Robolectric.buildActivity(Activity.class).setup();
        // A further 5 seconds and a second return still pay nothing, showing the early return
        // dropped the timer instead of leaving it running.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        Robolectric.buildActivity(Activity.class).setup();
        // Lets any queued reward request finish before the balance is read.
        idle();
        assertEquals(0, call(AccountApi.getInstance().fetchAccount()).goldAmount);
        // A direct reward request with 300 instead of the task's 30 is rejected by the server with
        // its wrong-amount message.
        assertEquals("奖励金额错误", failure(SdkLoaderAd.getInstance().addReadTaskReward(101, 300, 1)).getErrorMessage());
    }

    /**
     * The command of the first task on the server's reading tasks page, with func set.
     */
    private static JsBridgeData command(String func) throws Exception {
        // The page is fetched as the signed-in user, and its body is read whole into a string.
        String page = new OkHttpClient().newCall(new Request.Builder()
                .url(ServerConfig.getBaseUrl() + "adsdk/readTasks.html?accessKey=" + App.user().getAccessKey())
                .build()).execute().body().string();
        // Captures the argument of the first WebViewJavascriptBridge.send call whose closing
        // parenthesis is followed by a quote, as in an inline attribute; the lazy .*? stops at the
        // first such ")'".
        Matcher send = Pattern.compile("WebViewJavascriptBridge\\.send\\((.*?)\\)'").matcher(page);
        // On no match, the whole page becomes the failure message.
        assertTrue(page, send.find());
        // The served JSON names readTask; replacing the quoted token swaps in func, so the same
        // task parameters run under h5ReadTask, and func "readTask" leaves the text unchanged.
        JsBridgeData data = JsBridgeData.toModel(send.group(1).replace("\"readTask\"", "\"" + func + "\""));
        assertNotNull(data.func);
        return data;
    }
}
