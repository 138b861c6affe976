package com.ch.zhuangyuan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.ch.zhuangyuan.ad.callback.RewardCallback;
import com.ch.zhuangyuan.ad.load.RewardVideoLoader;
import com.ch.zhuangyuan.ad.sdk.support.AdRewardReporter;
import com.ch.zhuangyuan.ad.sdk.support.AdSlotType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

public class RewardVideoTest extends AdTestBase {
    private final AtomicInteger rewards = new AtomicInteger();

    /**
     * The task hall's video (as HomeTask and the H5 "videoAd" play it): the reward video plays full
     * screen; watched to its close, the reward is given and reported to the backend.
     */
    @Test
    public void watchedVideoRewardsAndReportsIt() throws Exception {
        Page page = open(new Page());
        loader(page).load();
        assertEquals("正在加载视频…", ShadowToast.getTextOfLatestToast());
        Dialog video = waitForVideo();
        assertNotNull(findText(video.getWindow().getDecorView(), "穿山甲 激励视频"));
        assertEquals(0, rewards.get());

        findText(video.getWindow().getDecorView(), "关闭").performClick();
        assertEquals(1, rewards.get());
        assertEquals(10 - 2, videosLeftAfterOneMore());
    }

    /**
     * Rewarded videos are 15 s apart: one asked for sooner is refused with the seconds left, and
     * the caller hears that none will play.
     */
    @Test
    public void nextVideoWaitsFifteenSecondsAfterAReward() throws Exception {
        Page page = open(new Page());
        loader(page).load();
        findText(waitForVideo().getWindow().getDecorView(), "关闭").performClick();

        AtomicInteger refused = new AtomicInteger();
        loader(page).setCloseCallback(refused::incrementAndGet).load();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("不能频繁观看视频"));
        assertEquals(1, refused.get());

        // the reward 4.2 s ago, then 15 s ago
        RewardVideoLoader.lastShowTime = System.currentTimeMillis() - 4200;
        loader(page).load();
        assertEquals("不能频繁观看视频，请于11秒后重试", ShadowToast.getTextOfLatestToast());
        RewardVideoLoader.lastShowTime = System.currentTimeMillis() - 15001;
        loader(page).load();
        assertEquals("正在加载视频…", ShadowToast.getTextOfLatestToast());
    }

    private RewardVideoLoader loader(Page page) {
        return RewardVideoLoader.create(page, "任务大厅激励视频任务", 0, new RewardCallback() {
            @Override
            public void onReward() {
                rewards.incrementAndGet();
                AdRewardReporter.report();
            }
        }, AdSlotType.REWARD_VIDEO);
    }

    private static Dialog waitForVideo() throws Exception {
        waitFor("the video", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
