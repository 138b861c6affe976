/*
 * Plays a reward video from the server end to end. loadVideoAd yields a CAdVideoApi, and showAd
 * starts ApiRewardVideoActivity. The main looper is then advanced past the 8-second media length,
 * and the events recorded by Listener are checked in order before and after the end card is
 * closed. The second test shows that the page finishes itself when ObjectStore holds no ad under
 * "apiVideo".
 */
package com.meltezo.adsdkgroup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.android.base.net.ServerConfig;
import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.callback.RewardVideoAdListener;
import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.helper.ObjectStore;
import com.meltezo.adsdkgroup.model.video.CAdVideoApi;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;
import com.meltezo.player.base.player.IjkVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ApiRewardVideoActivityTest extends AdSdkPageTestBase {

    @Test
    public void videoFromTheServerPlaysToTheEndThenPaysAndShowsTheEndCard() throws Exception {
        Loaded<CAdVideoData> loaded = new Loaded<>();
        AdSdk.getInstance().loadVideoAd(activity, config(1022, "api", 3), loaded);
        waitFor(loaded::answered);
        CAdVideoApi ad = (CAdVideoApi) loaded.ad;
        String video = ad.getAdEntity().videourl;
        // The served video's URL must match the one given media info below, or the shadow player
        // would have no duration for it.
        assertEquals(ServerConfig.host() + "adsdk/video/3.mp4", video);
        // the player's engine, MediaPlayer, decodes nothing here: it is given the served video's 8 s
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(8000, 300));
        List<String> events = new ArrayList<>();
        ad.setRewardAdListener(new Listener(events));

        ad.showAd(activity);
        // showAd starts the page from activity, and open builds that started intent.
        ApiRewardVideoActivity page = open(activity, ApiRewardVideoActivity.class).get();
        IjkVideoView player = page.findViewById(R.id.video_player);
        // One second of looper time lets the player prepare and begin playing.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(player.isPlaying());
        // back does not leave a reward video
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(page.isFinishing());
        assertTrue(events.isEmpty());

        // Eight more seconds run past the 8000 ms duration given to ShadowMediaPlayer, so playback
        // ends; completion is reported before the reward.
        shadowOf(Looper.getMainLooper()).idleFor(8, TimeUnit.SECONDS);
        assertEquals("[complete, reward]", events.toString());
        WebView endCard = page.findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, endCard.getVisibility());
        // The end card is loaded as inline HTML data, not a URL, and carries the reward amount of
        // 20 in a script variable.
        assertTrue(shadowOf(endCard).getLastLoadData().data.contains("var endCardReward=20"));

        // Closing the end card adds close as the last event and finishes the page.
        page.findViewById(R.id.close_end_card).performClick();
        assertEquals("[complete, reward, close]", events.toString());
        assertTrue(page.isFinishing());
    }

    @Test
    public void withNoAdStoredThePageCloses() {
        // Storing null clears any ad left by an earlier test, so the page finds nothing.
        ObjectStore.getInstance().put("apiVideo", null);
        assertTrue(Robolectric.buildActivity(ApiRewardVideoActivity.class).setup().get().isFinishing());
    }

    /**
     * Appends event names in order to the caller's list; only completion, reward and close are
     * recorded, and the other callbacks do nothing.
     */
    private static class Listener implements RewardVideoAdListener {
        private final List<String> events;

        Listener(List<String> events) {
            this.events = events;
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onReward() {
            events.add("reward");
        }

        @Override
        public void onAdClick() {
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onVideoComplete() {
            events.add("complete");
        }

        @Override
        public void onVideoError() {
        }

        @Override
        public void onSkippedVideo() {
        }

        @Override
        public void onDownloadFinished() {
        }
    }
}
