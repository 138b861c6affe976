/*
 * Covers ads of type 1009 served by the app's own server. An ad is loaded through AdSdk with
 * config(1009, "api", adId), and a Button registered as its click view is tapped with real touch
 * events. The landing intent's target and "url" extra are then checked. Show and click tracking is
 * read back by fetching the landing page over HTTP with OkHttp and parsing its counters with a
 * regex, comparing them with the counts taken before. The download handler's guard against repeat
 * clicks and the failure for an unknown ad id are checked too.
 */
package com.meltezo.adsdkgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import com.android.base.net.ServerConfig;
import com.meltezo.adsdkgroup.activity.ApiAdActivity;
import com.meltezo.adsdkgroup.api.ApiAdClickHandler;
import com.meltezo.adsdkgroup.model.AdEntity;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.model.CAdDataApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The server's own ads (type 1009): shown and clicked in the app, tracked on the server, landing
 * in ApiAdActivity.
 */
public class ApiAdTest extends AdSdkTestBase {

    @Test
    public void apiAdTracksItsShowAndClickAndOpensItsLandingPage() throws Exception {
        // The server's counters persist beyond this test, so the counts are read first and the
        // test looks only at how much they change.
        String landingPage = ServerConfig.getBaseUrl() + "adsdk/landing.html?adId=1";
        int[] before = counts(page(landingPage));
        CAdData ad = load(1);
        assertTrue(ad instanceof CAdDataApi);
        assertEquals("猪猪农场", ad.getTitle());
        Button button = new Button(activity);
        button.setText(ad.getTitle());
        container.addView(button);
        idle();
        // The button is added and the looper idled before registerClickView, so the view is
        // already attached when the ad registers it.
        ad.registerClickView(activity, container, Collections.singletonList(button), Collections.singletonList(button));
        tap(button);

        // For ad 1 the landing activity is already started when tap returns, so it is read without
        // waiting.
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApiAdActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals(landingPage, landing.getStringExtra("url"));
        // tracking goes out in the background; the landing page counts what reached the server
        int[] expected = {before[0] + 1, before[1] + 1};
        // The expected counts are the earlier ones plus one show and one click; the page is
        // fetched again on each pass until both match.
        waitFor(() -> Arrays.equals(expected, counts(page(landingPage))));
    }

    @Test
    public void gdtApiAdClickIsResolvedByTheServerBeforeLanding() throws Exception {
        CAdData ad = load(2);
        Button button = new Button(activity);
        container.addView(button);
        idle();
        ad.registerClickView(activity, container, Collections.singletonList(button), Collections.singletonList(button));
        tap(button);

        // For ad 2 the landing URL comes back from the server after the click, so the test waits
        // for an activity to be started before reading it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApiAdActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(landing.getStringExtra("url").endsWith("/h5/adsdk/landing.html?adId=2"));
    }

    @Test
    public void clickingADownloadAdAgainWhileItDownloadsStartsNoSecondDownload() {
        AdEntity.AdExt ad = new AdEntity.AdExt();
        ad.downloadUrl = ServerConfig.getBaseUrl() + "adsdk/farm.apk";
        // Only the ad's download URL, the container and a type 1009 config are supplied; the other
        // two arguments are null.
        ApiAdClickHandler handler = new ApiAdClickHandler(ad, null, null, container, config(1009, "api", 1));
        int toasts = ShadowToast.shownToastCount();
        // Two clicks in a row while the first download is running add exactly one toast, the
        // start-download message, so the second click starts nothing.
        handler.handleClick(activity, true, container);
        handler.handleClick(activity, true, container);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void unknownApiAdFailsTheLoad() throws Exception {
        Loaded<CAdData> loaded = new Loaded<>();
        // Unlike the synchronous failures in AdLoadTest, this one arrives after a server round
        // trip, hence the waitFor.
        AdSdk.getInstance().loadAd(activity, config(1009, "api", 99), null, loaded);
        waitFor(loaded::answered);
        assertEquals("api 接口请求失败广告不存在", loaded.failure);
    }

    /**
     * Returns null when the load failed, because only answered() is awaited.
     */
    private CAdData load(long adId) throws Exception {
        Loaded<CAdData> loaded = new Loaded<>();
        AdSdk.getInstance().loadAd(activity, config(1009, "api", adId), null, loaded);
        waitFor(loaded::answered);
        return loaded.ad;
    }

    private static void tap(Button button) {
        // Sends an ACTION_DOWN and, 80 ms of event time later, an ACTION_UP moved by 2 and 1
        // pixels, so the button handles it as a finger's tap. It then idles so the click work
        // posted to the main looper runs.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 8, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 14, 9, 0));
        idle();
    }

    /**
     * The shows and clicks a landing page counts.
     */
    private static int[] counts(String page) {
        // The first number in the match is read as shows and the second as clicks; a page with 3
        // and 1 there yields {3, 1}. If the phrase is missing, the whole page becomes the failure
        // message.
        Matcher counts = Pattern.compile("曝光(\\d+)次，点击(\\d+)次").matcher(page);
        assertTrue(page, counts.find());
        return new int[]{Integer.parseInt(counts.group(1)), Integer.parseInt(counts.group(2))};
    }

    private static String page(String url) throws Exception {
        // A blocking GET on the test thread that returns the response body as text.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }
}
