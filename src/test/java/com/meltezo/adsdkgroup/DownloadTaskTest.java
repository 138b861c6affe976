/*
 * Covers the download-and-try tasks. Configuration is loaded by AdDownLoadTaskData, and rewards
 * and wake-up tasks come from SdkLoaderAd, with balances read back through AccountApi.
 * AppActivateService times how long a downloaded app is used. Tests that drive the service swap
 * RxJava's computation scheduler for a TestScheduler so its waits advance only when the test moves
 * the clock. The service controller field and that scheduler hook are shared with @After, which
 * tears both down so later tests start clean.
 */
package com.meltezo.adsdkgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ch.zhuangyuan.remote.api.AccountApi;
import com.meltezo.adsdkgroup.download.AdDownloadTask;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskConfig;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskData;
import com.meltezo.adsdkgroup.model.task.DownLoadTask;
import com.meltezo.adsdkgroup.service.AppActivateService;
import com.meltezo.adsdkgroup.utils.ActionCallback;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * Download-and-try tasks: the config fetched a second after the SDK starts, the trial reward, the
 * installed app coming back as a daily task to open again, and the service timing its use.
 */
public class DownloadTaskTest extends AdSdkTestBase {
    private ServiceController<AppActivateService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
        }
        // Clearing the handler restores RxJava's default computation scheduler for the tests that
        // follow.
        RxJavaPlugins.setComputationSchedulerHandler(null);
    }

    @Test
    public void trialRewardTurnsTheAppIntoADailyWakeUpTask() throws Exception {
        // Moves the main looper's clock forward one second so the config fetch scheduled after SDK
        // start runs, then waits for its answer.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        waitFor(() -> AdDownLoadTaskData.getInstance().getConfig() != null);
        assertEquals(30, AdDownLoadTaskData.getInstance().getConfig().playTime);
        assertEquals(300, AdDownLoadTaskData.getInstance().getConfig().adTypeConfig.tt.gold);

        // The trial reward pays the 300 gold configured above; a second claim for the same package
        // on the same day is refused.
        assertEquals(300, call(SdkLoaderAd.getInstance().addDownLoadTaskReward(0L, 2, false, "com.example.farm", false, "开心农场")).gold);
        assertEquals("该应用今日已领取奖励", failure(SdkLoaderAd.getInstance()
                .addDownLoadTaskReward(0L, 2, false, "com.example.farm", false, "开心农场")).getErrorMessage());

        // The rewarded app comes back as exactly one wake-up task, with task state 2 and state 1.
        List<DownLoadTask> wakeUps = call(SdkLoaderAd.getInstance().getDownLoadWakeUp()).result;
        assertEquals(1, wakeUps.size());
        assertEquals("com.example.farm", wakeUps.get(0).pkgName);
        assertEquals(2, wakeUps.get(0).getTaskState());
        assertEquals(1, wakeUps.get(0).state);
        // Reloading the config makes the SDK report a download task once the reload has been
        // answered.
        AdDownLoadTaskData.getInstance().initConfig();
        waitFor(() -> AdSdk.getInstance().hasDownloadTask());

        // The wake-up reward pays 50 and can be claimed once a day. Claiming it moves the task's
        // state from 1 to 0.
        assertEquals(50, call(SdkLoaderAd.getInstance().addDownLoadWakeUpReward(0L, "com.example.farm")).gold);
        assertEquals("今日已领取奖励", failure(SdkLoaderAd.getInstance()
                .addDownLoadWakeUpReward(0L, "com.example.farm")).getErrorMessage());
        assertEquals(0, call(SdkLoaderAd.getInstance().getDownLoadWakeUp()).result.get(0).state);
        // 350 gold is the 300 trial reward plus the 50 wake-up reward.
        assertEquals(350, call(AccountApi.getInstance().fetchAccount()).goldAmount);
    }

    @Test
    public void expiredTrialEarnsATenthAndNoWakeUpTask() {
        // With the third argument true, type 1 pays only 20 gold and adds no wake-up task.
        assertEquals(20, call(SdkLoaderAd.getInstance().addDownLoadTaskReward(0L, 1, true, "com.example.gdt", false, "示例")).gold);
        assertTrue(call(SdkLoaderAd.getInstance().getDownLoadWakeUp()).result.isEmpty());
        // A reward request without a package name is refused.
        assertEquals("缺少应用包名", failure(SdkLoaderAd.getInstance()
                .addDownLoadTaskReward(0L, 2, false, null, false, null)).getErrorMessage());
        // Removing a package that has no wake-up task returns false.
        assertEquals(false, call(SdkLoaderAd.getInstance().removeDownLoadWakeUp("com.example.gdt")).result);
    }

    /**
     * Makes no assertion: it passes if refreshData(true) completes without throwing while the tt
     * entry is missing and its download folder holds an apk.
     */
    @Test
    public void aTypeLeftOutOfTheConfigIsSkippedWhileItsFolderHasApks() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        waitFor(() -> AdDownLoadTaskData.getInstance().getConfig() != null);
        AdDownLoadTaskConfig.AdTypeConfig types = AdDownLoadTaskData.getInstance().getConfig().adTypeConfig;
        AdDownLoadTaskConfig.Config tt = types.tt;
        File apk = new File(AdDownLoadTaskData.getInstance().TT_DOWNLOAD_PATH, "farm.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        // The config object is shared, so the tt entry is restored and the file deleted in
        // finally, even if the refresh throws.
        types.tt = null;
        try {
            // the Pangle folder is passed over, the GDT one still scanned
            AdDownLoadTaskData.getInstance().refreshData(true);
        } finally {
            types.tt = tt;
            apk.delete();
        }
    }

    @Test
    public void serviceStartedInTheForegroundPromotesItself() {
        // The TestScheduler is never advanced, so none of the service's timed steps run during
        // this test.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        // Clearing the recorded services makes getNextStartedService return the intent sent by
        // startForeground.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        AppActivateService.startForeground(task(30, () -> { }));
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Building the service from that intent and running startCommand is enough for it to post
        // a foreground notification.
        service = Robolectric.buildService(AppActivateService.class, start).create().startCommand(0, 1);
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
    }

    @Test
    public void aNewTaskIsCheckedAfreshForItsWholeTime() {
        // The one TestScheduler gives the test full control of the service's waits through
        // advanceTimeBy.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        AtomicInteger paid = new AtomicInteger();
        AppActivateService.start(task(30, () -> paid.addAndGet(1)));
        service = Robolectric.buildService(AppActivateService.class).create().startCommand(0, 1);
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        // The second task arrives 10 s after the first and is delivered with start id 2.
        AppActivateService.start(task(30, () -> paid.addAndGet(10)));
        service.startCommand(0, 2);
        // the first task's 5 s wait and 30 s of use would end now
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        idle();
        // At 40 s the first task would have ended after 5 + 30 s, yet nothing has been paid, so
        // the second start dropped it and restarted the timing.
        assertEquals(0, paid.get());
        // At 45 s, 35 s after the second start (its 5 s wait plus 30 s of use), only the second
        // task's callback has run, adding 10.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        idle();
        assertEquals(10, paid.get());
    }

    /**
     * A task whose app must be used for the given seconds; paid runs when it was.
     */
    private static AdDownloadTask task(int seconds, ActionCallback paid) {
        // Every value is fixed except the interval and the callback: both isDownloaded and
        // hasAward are true, and the two setters do nothing.
        return new AdDownloadTask() {
            public String packageName() { return "com.example.farm"; }
            public int source() { return 0; }
            public int interval() { return seconds; }
            public boolean hasAward() { return true; }
            public boolean isDownloaded() { return true; }
            public ActionCallback downloadedCall() { return paid; }
            public void setPackageName(String packageName) { }
            public void onInstalled() { }
        };
    }
}
