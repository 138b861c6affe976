package com.ch.zhuangyuan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.android.base.view.Overlay;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.ad.sdk.support.RewardListener;
import com.ch.zhuangyuan.remote.api.AccountApi;
import com.ch.zhuangyuan.views.gamead.GameAdOverlay;
import com.ch.zhuangyuan.views.rewardoption.OfflineRewardOption;
import com.ch.zhuangyuan.views.rewardoption.RemainingTimesOverlay;
import com.ch.zhuangyuan.views.rewardoption.WatchForRewardOption;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RewardPopupTest extends AdTestBase {

    /**
     * The task hall's reward popup (HomeTask.showRewardDialog): the gold, a feed ad, a close button
     * after a 3 s countdown, and the button that plays the double-reward video, whose reward is
     * reported.
     */
    @Test
    public void rewardPopupShowsFeedAdAndPlaysTheDoubleRewardVideo() throws Exception {
        Page page = open(new Page());
        AtomicInteger closed = new AtomicInteger();
        GameAdOverlay.create(page, 100, "任务奖励", RewardListener.fromType(1))
                .setOnCloseListener(closed::incrementAndGet);
        shadowOf(Looper.getMainLooper()).idle();

        View popup = popup();
        assertEquals("+100", text(popup, R.id.overlay_title));
        assertEquals("观看视频翻倍", text(popup, R.id.overlay_subtitle));
        assertEquals("3", text(popup, R.id.overlay_close));
        waitFor("the feed ad", () -> popup.findViewById(R.id.gdt_ad_container).getVisibility() == View.VISIBLE
                && text(popup, R.id.ad_title).length() > 0);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.look).getVisibility());

        // the close button waits for its countdown
        popup.findViewById(R.id.overlay_close).performClick();
        assertEquals(0, closed.get());
        shadowOf(Looper.getMainLooper()).idleFor(3100, TimeUnit.MILLISECONDS);
        assertEquals("", text(popup, R.id.overlay_close));

        popup.findViewById(R.id.overlay_subtitle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup() == null);
        watchVideo();
        assertEquals(10 - 2, videosLeftAfterOneMore());
        // the doubled reward is the user's on the server
        assertEquals(100, call(AccountApi.getInstance().fetchAccount()).goldAmount);
    }

    /**
     * The H5 page's reward options (JsBridgeData "add_bless_overlay"): videos left for today, and a
     * watched video gives the reward and reports it.
     */
    @Test
    public void rewardOptionPlaysTheVideoForTheReward() throws Exception {
        Page page = open(new Page());
        AtomicInteger rewarded = new AtomicInteger();
        RemainingTimesOverlay.create(page, "+30", "3", "bless", 0, new WatchForRewardOption(), rewarded::incrementAndGet);
        shadowOf(Looper.getMainLooper()).idle();

        View popup = popup();
        assertEquals("每天晚上20点整重置视频次数 (还剩3次）", text(popup, R.id.overlay_left_times));
        assertEquals("观看视频获得", text(popup, R.id.overlay_subtitle));

        popup.findViewById(R.id.overlay_subtitle).performClick();
        watchVideo();
        assertEquals(1, rewarded.get());
        assertTrue(popup() == null);
        assertEquals(10 - 2, videosLeftAfterOneMore());
    }

    /**
     * No videos left: the button takes an invite ticket instead, and with none it says so.
     */
    @Test
    public void noVideosLeftAndNoTicketGivesNothing() throws Exception {
        Page page = open(new Page());
        AtomicInteger rewarded = new AtomicInteger();
        RemainingTimesOverlay.create(page, "", "0", "offline", 0, new OfflineRewardOption(), rewarded::incrementAndGet);
        shadowOf(Looper.getMainLooper()).idle();

        popup().findViewById(R.id.overlay_subtitle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("邀请券数量不足", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rewarded.get());
        assertTrue(popup() == null);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The popup on screen (an Overlay over the host), or null.
     */
    private View popup() {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof Overlay && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the reward video and watches it to its close.
     */
    private static void watchVideo() throws Exception {
        waitFor("the video", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog video = ShadowDialog.getLatestDialog();
        assertNotNull(findText(video.getWindow().getDecorView(), "穿山甲 激励视频"));
        findText(video.getWindow().getDecorView(), "关闭").performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
