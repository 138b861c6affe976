/*
 * Loads ads of each ad type through AdSdk, or through SdkAdLoader for server-configured slots.
 * Each test starts from AdSdkTestBase's fresh guest, initialised SDK and empty container. After
 * waitFor sees a load answered, the test attaches recorder listeners that append event names to
 * the shared events list. It then taps placeholder views found by their text with withText and
 * compares the list's toString with the expected order. Listeners must be attached before the
 * looper is idled, or the show or begin event is missed.
 */
package com.meltezo.adsdkgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.meltezo.adsdkgroup.callback.AdViewCallback;
import com.meltezo.adsdkgroup.callback.RewardVideoAdListener;
import com.meltezo.adsdkgroup.callback.TaskCallback;
import com.meltezo.adsdkgroup.callback.TaskStateCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.loader.SdkAdLoader;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.CAdDataGdtTemplate;
import com.meltezo.adsdkgroup.model.CAdDataTTAdNative;
import com.meltezo.adsdkgroup.model.CAdDataTTTemplate;
import com.meltezo.adsdkgroup.model.splash.CAdSplashData;
import com.meltezo.adsdkgroup.model.video.CAdVideoData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Ads of each network loaded by ad type through AdSdk, as SdkAdLoader hands them on; each
 * network's placeholder reports show, click and close as the user acts.
 */
public class AdLoadTest extends AdSdkTestBase {
    /**
     * JUnit creates a new instance for each test method, so the list starts empty per test; tests
     * that check several ads clear it between them.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void appSlotsLoadWhatTheServerConfigures() throws Exception {
        Loaded<CAdData> feed = new Loaded<>();
        // The three slot loads run at the same time and are awaited together. A load that fails
        // leaves ad null, so the assertions below would throw.
        SdkAdLoader.loadAd(activity, new BaseAdRequestConfig.Builder().setRequestPosId(2).setAdPage("me").build(), feed);
        Loaded<CAdVideoData> video = new Loaded<>();
        SdkAdLoader.loadVideo(activity, 3, false, "task", 0, video);
        Loaded<CAdSplashData> splash = new Loaded<>();
        SdkAdLoader.loadSplash(activity, 1, false, "Splash", 0, splash);
        waitFor(() -> feed.answered() && video.answered() && splash.answered());

        // Slot 2 resolves to a native feed ad of type 1002, video slot 3 to type 1003 and splash
        // slot 1 to type 1001.
        assertTrue(feed.ad instanceof CAdDataTTAdNative);
        assertEquals(1002, feed.ad.getAdType());
        assertEquals(1003, video.ad.getAdType());
        assertEquals(1001, splash.ad.getAdType());
    }

    @Test
    public void feedAdsShowAndClickWhenTheUserSeesAndTapsThem() throws Exception {
        CAdData pangle = loadFeed(1002);
        TextView title = new TextView(activity);
        title.setText(pangle.getTitle());
        container.addView(title);
        // The listener is set before registerClickView, and the looper is idled before the tap, so
        // the show report lands first and the list reads show, click.
        pangle.setAdEventListener(recorder());
        pangle.registerClickView(activity, container, Collections.singletonList(title), Collections.singletonList(title));
        idle();
        title.performClick();
        assertEquals("[show, click]", events.toString());
        // The placeholder's image is an inline base64 PNG data URI, not a network URL.
        assertTrue(pangle.getImageUrl().startsWith("data:image/png;base64,"));

        events.clear();
        CAdData gdt = loadFeed(1011);
        // Type 1011 is registered on a NativeAdContainer that wraps its views, rather than on the
        // plain FrameLayout used for type 1002.
        NativeAdContainer gdtContainer = new NativeAdContainer(activity);
        TextView gdtTitle = new TextView(activity);
        gdtContainer.addView(gdtTitle);
        container.addView(gdtContainer);
        gdt.setAdEventListener(recorder());
        gdt.registerClickView(activity, gdtContainer, Collections.singletonList(gdtTitle), Collections.singletonList(gdtTitle));
        idle();
        gdtTitle.performClick();
        assertEquals("[show, click]", events.toString());
    }

    @Test
    public void templateAdsCloseThroughTheirCloseControl() throws Exception {
        events.clear();
        CAdDataTTTemplate pangle = (CAdDataTTTemplate) loadFeed(1014);
        // Rendering puts the template's views into the container, where withText finds its title
        // and its close control.
        pangle.renderTemplate(container);
        pangle.setAdEventListener(recorder());
        pangle.setDislikeListener(dislikeRecorder());
        idle();
        withText(container, "穿山甲 模板广告").performClick();
        // Closing yields close and then dislike, the latter reported through the TaskCallback's
        // onFail. The template also removes itself, leaving the container with no children.
        withText(container, "关闭").performClick();
        assertEquals("[show, click, close, dislike]", events.toString());
        assertEquals(0, container.getChildCount());

        events.clear();
        CAdDataGdtTemplate gdt = (CAdDataGdtTemplate) loadFeed(1007);
        gdt.renderTemplate(container);
        gdt.setAdEventListener(recorder());
        gdt.setDislikeListener(dislikeRecorder());
        idle();
        withText(container, "广点通 模板广告").performClick();
        withText(container, "关闭").performClick();
        assertEquals("[show, click, close, dislike]", events.toString());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void videoAdsCompleteAndRewardWhenTheUserClosesThem() throws Exception {
        // The rewarded types (1003, 1008, 1025) add reward between complete and close, while the
        // full-screen and interstitial types (1004, 1026) do not. No show appears because watch
        // attaches its listener only after showAd.
        assertEquals("[click, complete, reward, close]", watch(1003, "穿山甲 激励视频"));
        assertEquals("[click, complete, close]", watch(1004, "穿山甲 全屏视频"));
        assertEquals("[click, complete, reward, close]", watch(1008, "广点通 激励视频"));
        assertEquals("[click, complete, reward, close]", watch(1025, "TopOn 激励视频"));
        assertEquals("[click, complete, close]", watch(1026, "TopOn 插屏视频"));
    }

    @Test
    public void splashAdsBeginWhenShownAndAbortWhenSkipped() throws Exception {
        // Each splash type loads with the position id "splash" plus its type. Idling after
        // renderSplash produces begin, and tapping the skip text produces abort. The failure
        // message names the type and its events.
        for (int adType : new int[]{1001, 1006, 1023}) {
            events.clear();
            Loaded<CAdSplashData> splash = new Loaded<>();
            AdSdk.getInstance().loadSplashAd(activity, config(adType, "splash" + adType, 0), null, splash);
            waitFor(splash::answered);
            splash.ad.setSplashAdListener(splashRecorder());
            splash.ad.renderSplash(activity, container);
            idle();
            withText(container, "跳过").performClick();
            assertEquals(adType + " " + events, "[begin, abort]", events.toString());
        }
    }

    @Test
    public void requestsThatCannotBeServedFail() throws Exception {
        // These three failures are asserted with no waitFor, so loadAd must report them through
        // onAdFail before it returns: for an unknown type, for type 1018, and for a null position
        // id.
        Loaded<CAdData> unknown = new Loaded<>();
        AdSdk.getInstance().loadAd(activity, config(1099, "x", 0), null, unknown);
        assertEquals("adType:1099not found in this method", unknown.failure);

        Loaded<CAdVideoData> kuaishou = new Loaded<>();
        AdSdk.getInstance().loadVideoAd(activity, config(1018, "ks", 0), kuaishou);
        assertTrue(kuaishou.failure, kuaishou.failure.contains("快手广告未接入"));

        Loaded<CAdData> noPlacement = new Loaded<>();
        AdSdk.getInstance().loadAd(activity, config(1002, null, 0), null, noPlacement);
        assertEquals("代码位ID不能为空", noPlacement.failure);
    }

    /**
     * Loads a feed ad with position id "feed" plus the type. It fails with the load's error text
     * if no ad came, and checks that the ad reports the type that was asked for.
     */
    private CAdData loadFeed(int adType) throws Exception {
        Loaded<CAdData> loaded = new Loaded<>();
        AdSdk.getInstance().loadAd(activity, config(adType, "feed" + adType, 0), null, loaded);
        waitFor(loaded::answered);
        assertNotNull(loaded.failure, loaded.ad);
        assertEquals(adType, loaded.ad.getAdType());
        return loaded.ad;
    }

    /**
     * Shows the video as AdRenderer does (listener after showAd), taps it, then closes it.
     */
    private String watch(int adType, String word) throws Exception {
        events.clear();
        Loaded<CAdVideoData> loaded = new Loaded<>();
        AdSdk.getInstance().loadVideoAd(activity, config(adType, "video" + adType, 0), loaded);
        waitFor(loaded::answered);
        loaded.ad.showAd(activity);
        loaded.ad.setRewardAdListener(videoRecorder());
        // The video is shown as a Dialog, so its views are searched from the latest dialog's decor
        // view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View content = dialog.getWindow().getDecorView();
        // Tapping the ad's own text records the click; tapping close is what produces complete,
        // any reward, and close, and it dismisses the dialog.
        withText(content, word).performClick();
        withText(content, "关闭").performClick();
        assertTrue(!dialog.isShowing());
        return events.toString();
    }

    /**
     * Each AdViewCallback method appends its own name, so the list holds the events in the order
     * they were fired.
     */
    private AdViewCallback recorder() {
        return new AdViewCallback() {
            @Override
            public void onAdClick(View adView) {
                events.add("click");
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onAdSkip() {
                events.add("skip");
            }
        };
    }

    /**
     * Any onFail, whatever its code, counts as a dislike; onStart records nothing.
     */
    private TaskCallback dislikeRecorder() {
        return new TaskCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFail(int code, String error) {
                events.add("dislike");
            }
        };
    }

    /**
     * onSuccess is recorded as "click", and onMessage appends the message text itself rather than
     * a fixed name.
     */
    private TaskStateCallback splashRecorder() {
        return new TaskStateCallback() {
            @Override
            public void onBegin() {
                events.add("begin");
            }

            @Override
            public void onSuccess() {
                events.add("click");
            }

            @Override
            public void onAbort() {
                events.add("abort");
            }

            @Override
            public void onTaskError() {
                events.add("error");
            }

            @Override
            public void onMessage(String msg) {
                events.add(msg);
            }
        };
    }

    /**
     * Only show, reward, click, close and complete are recorded, so load, error, skip and download
     * callbacks never appear in the expected strings.
     */
    private RewardVideoAdListener videoRecorder() {
        return new RewardVideoAdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onReward() {
                events.add("reward");
            }

            @Override
            public void onAdClick() {
                events.add("click");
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
        };
    }
}
