package com.ch.zhuangyuan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.ch.zhuangyuan.ad.callback.SplashCallback;
import com.ch.zhuangyuan.ad.load.SplashAdLoader;
import com.ch.zhuangyuan.ad.sdk.support.AdSlotType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SplashAdTest extends AdTestBase {

    /**
     * The splash ad as the splash screens load it: the slot's ad goes into the container, the
     * screen hears when it is on screen and when the user skips it.
     */
    @Test
    public void splashAdShowsInTheContainerUntilSkipped() throws Exception {
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        List<String> heard = new ArrayList<>();
        SplashAdLoader.create(host, "Splash", 0, container, AdSlotType.SPLASH, new SplashCallback() {
            @Override
            public void onShow() {
                heard.add("show");
            }

            @Override
            public void onFinish() {
                heard.add("finish");
            }
        })
                .setFailCallback(heard::add)
                .load();
        waitFor("the splash ad", () -> container.getChildCount() > 0);
        assertNotNull(findText(container, "穿山甲 开屏广告"));

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[show]", heard.toString());
        findText(container, "跳过").performClick();
        assertEquals("[show, finish]", heard.toString());
    }
}
