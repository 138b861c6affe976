package com.ch.zhuangyuan.ad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.base.controller.BaseActivity;
import com.android.base.controller.BaseFragment;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.ad.load.RewardVideoLoader;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.remote.RemoteTestBase;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Callable;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import server.DevServer;

/**
 * The ad jobs against the stand-in backend: a signed-in guest, the ad SDK set up as the app does
 * (AdHelper.ensureAds) and a page host. Ads load from the backend's slot config through the ad
 * network stand-ins, which show plain placeholders and fire their events as the user acts. Backend
 * calls run at once on the calling thread, so the backend's state is there when a call returns;
 * their answers still arrive through the main looper. Animations are off (as with the developer
 * option), so the popups' endless animations do not drive the test clock.
 */
public abstract class AdTestBase extends RemoteTestBase {
    protected BaseActivity host;

    @Before
    public void startAds() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        animatorScale(0);
        signInNewGuest();
        AdHelper.ensureAds();
        // the cooldown is a static of the app's process; each test is a fresh start
        RewardVideoLoader.lastShowTime = 0;
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void stopAds() {
        RxJavaPlugins.setIoSchedulerHandler(null);
        animatorScale(1);
    }

    private static void animatorScale(float scale) {
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale", ClassParameter.from(float.class, scale));
    }

    /**
     * Puts the page on the host's page stack and lets it come up.
     */
    protected <T extends BaseFragment> T open(T page) {
        host.push(page);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Runs the main looper (the answers of the backend arrive on it) until done holds.
     */
    protected static void waitFor(String what, Callable<Boolean> done) throws Exception {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.call() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("waited 10 s for " + what, done.call());
    }

    /**
     * The first view under root showing exactly this text, or null.
     */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * How many more reward videos the backend will count for the signed-in user, read straight
     * from shua-pig/ad/lookVideo (which itself counts one).
     */
    protected static int videosLeftAfterOneMore() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + DevServer.PORT
                + "/shua-pig/ad/lookVideo").openConnection();
        connection.setRequestProperty("accessKey", App.user().getAccessKey());
        try (InputStream in = connection.getInputStream()) {
            String body = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            return Integer.parseInt(body.replaceAll(".*\"times\":(\\d+).*", "$1"));
        }
    }

    /**
     * A plain page host, as MainActivity hosts the app's pages.
     */
    public static class Host extends BaseActivity {
    }

    /**
     * A page with a feed ad slot (the "me" page's ad views).
     */
    public static class Page extends BaseFragment {
        @Override
        public int layoutId() {
            return R.layout.__ad_container_home_me;
        }
    }
}
