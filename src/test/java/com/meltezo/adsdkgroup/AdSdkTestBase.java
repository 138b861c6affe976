package com.meltezo.adsdkgroup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ch.zhuangyuan.ad.AdHelper;
import com.ch.zhuangyuan.remote.RemoteTestBase;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/**
 * The ad SDK started as the app starts it (AdHelper.initAds) for a new guest, against the
 * stand-in server, with an activity whose content is an empty container.
 */
public abstract class AdSdkTestBase extends RemoteTestBase {
    protected Activity activity;
    protected FrameLayout container;

    @Before
    public void startAdSdk() {
        signInNewGuest();
        AdHelper.initAds();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * A slot's request as SdkAdLoader fills it from the server's config.
     */
    protected static BaseAdRequestConfig config(int adType, String posId, long adId) {
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder().setRequestPosId(2).setAdPage("test").build();
        config.setAdType(adType);
        config.setPosId(posId);
        config.setAdid(adId);
        return config;
    }

    /**
     * Runs the main looper until done answers true (10 s at most).
     */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("not done in 10 s", done.call());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view under root showing text, or null.
     */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Keeps the answer of a load.
     */
    public static class Loaded<T> implements AdLoadCallback<T> {
        public T ad;
        public String failure;

        @Override
        public void onAdLoad(T ad) {
            this.ad = ad;
        }

        @Override
        public void onAdFail(String message) {
            this.failure = message;
        }

        public boolean answered() {
            return ad != null || failure != null;
        }
    }
}
