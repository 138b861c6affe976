/*
 * Plays one draw-video reward slot from start to finish. The test opens a page on the AdTestBase
 * host and loads a RewardVideoLoader for the default video slot, then finds the resulting
 * AdFragment among the host's fragments and checks it through its countdown, its close and the
 * reward. The reward callback counts into an AtomicInteger and reports to the backend. The last
 * check reads the backend's remaining count.
 */
package com.ch.zhuangyuan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.ad.callback.RewardCallback;
import com.ch.zhuangyuan.ad.load.RewardVideoLoader;
import com.ch.zhuangyuan.ad.sdk.support.AdRewardReporter;
import com.ch.zhuangyuan.ad.sdk.support.AdSlotType;
import com.ch.zhuangyuan.controller.other.AdFragment;

import org.junit.Test;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AdFragmentTest extends AdTestBase {

    /**
     * The H5 page's default video slot is a draw video: it plays full screen in AdFragment, back
     * does not leave it, the close button comes after the 15 s countdown, and closing then gives
     * the reward, which is reported.
     */
    @Test
    public void drawVideoPlaysFullScreenAndRewardsAfterItsCountdown() throws Exception {
        Page page = open(new Page());
        AtomicInteger rewards = new AtomicInteger();
        RewardVideoLoader.create(page, "H5视频", 0, new RewardCallback() {
            @Override
            public void onReward() {
                rewards.incrementAndGet();
                AdRewardReporter.report();
            }
        }, AdSlotType.DEFAULT_VIDEO).load();
        // The slot config answer arrives on the main looper, so the AdFragment is pushed only
        // after waitFor has run it.
        waitFor("the draw video page", () -> adPage() != null);
        AdFragment ad = adPage();
        assertNotNull(findText(ad.getView(), "穿山甲 Draw视频"));
        assertEquals(View.VISIBLE, ad.findView(R.id.mini_video_detail_ad_info).getVisibility());
        TextView close = ad.findView(R.id.ad_close);
        // The close button starts hidden, so the user cannot end the video before the countdown.
        assertEquals(View.GONE, close.getVisibility());

        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is still added after back and an idle looper, so back did not pop it.
        assertTrue(ad.isAdded());

        // The 15 s countdown plus 200 ms of slack, so its last tick has surely run on the looper
        // clock.
        shadowOf(Looper.getMainLooper()).idleFor(15200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, close.getVisibility());
        // The countdown alone gives nothing. The reward comes only when close is clicked.
        assertEquals(0, rewards.get());
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, adPage());
        assertEquals(1, rewards.get());
        // From 10, the reported reward takes one and videosLeftAfterOneMore's own request takes
        // another, leaving 8.
        assertEquals(10 - 2, videosLeftAfterOneMore());
    }

    /**
     * Returns the first AdFragment on the host's fragment manager, or null. The null check after
     * close relies on this to show the page was removed.
     */
    private AdFragment adPage() {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AdFragment) {
                return (AdFragment) fragment;
            }
        }
        return null;
    }
}
