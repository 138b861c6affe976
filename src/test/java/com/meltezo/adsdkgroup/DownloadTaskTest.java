package com.meltezo.adsdkgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ch.zhuangyuan.remote.api.AccountApi;
import com.meltezo.adsdkgroup.loader.SdkLoaderAd;
import com.meltezo.adsdkgroup.model.task.AdDownLoadTaskData;
import com.meltezo.adsdkgroup.model.task.DownLoadTask;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Download-and-try tasks: the config fetched a second after the SDK starts, the trial reward, and
 * the installed app coming back as a daily task to open again.
 */
public class DownloadTaskTest extends AdSdkTestBase {

    @Test
    public void trialRewardTurnsTheAppIntoADailyWakeUpTask() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        waitFor(() -> AdDownLoadTaskData.getInstance().getConfig() != null);
        assertEquals(30, AdDownLoadTaskData.getInstance().getConfig().playTime);
        assertEquals(300, AdDownLoadTaskData.getInstance().getConfig().adTypeConfig.tt.gold);

        assertEquals(300, call(SdkLoaderAd.getInstance().addDownLoadTaskReward(0L, 2, false, "com.example.farm", false, "开心农场")).gold);
        assertEquals("该应用今日已领取奖励", failure(SdkLoaderAd.getInstance()
                .addDownLoadTaskReward(0L, 2, false, "com.example.farm", false, "开心农场")).getErrorMessage());

        List<DownLoadTask> wakeUps = call(SdkLoaderAd.getInstance().getDownLoadWakeUp()).result;
        assertEquals(1, wakeUps.size());
        assertEquals("com.example.farm", wakeUps.get(0).pkgName);
        assertEquals(2, wakeUps.get(0).getTaskState());
        assertEquals(1, wakeUps.get(0).state);
        AdDownLoadTaskData.getInstance().initConfig();
        waitFor(() -> AdSdk.getInstance().hasDownloadTask());

        assertEquals(50, call(SdkLoaderAd.getInstance().addDownLoadWakeUpReward(0L, "com.example.farm")).gold);
        assertEquals("今日已领取奖励", failure(SdkLoaderAd.getInstance()
                .addDownLoadWakeUpReward(0L, "com.example.farm")).getErrorMessage());
        assertEquals(0, call(SdkLoaderAd.getInstance().getDownLoadWakeUp()).result.get(0).state);
        assertEquals(350, call(AccountApi.getInstance().fetchAccount()).goldAmount);
    }

    @Test
    public void expiredTrialEarnsATenthAndNoWakeUpTask() {
        assertEquals(20, call(SdkLoaderAd.getInstance().addDownLoadTaskReward(0L, 1, true, "com.example.gdt", false, "示例")).gold);
        assertTrue(call(SdkLoaderAd.getInstance().getDownLoadWakeUp()).result.isEmpty());
        assertEquals("缺少应用包名", failure(SdkLoaderAd.getInstance()
                .addDownLoadTaskReward(0L, 2, false, null, false, null)).getErrorMessage());
        assertEquals(false, call(SdkLoaderAd.getInstance().removeDownLoadWakeUp("com.example.gdt")).result);
    }
}
