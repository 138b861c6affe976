/*
 * Loads the server's own API ad through AdSdk.loadAd with a hand-built slot config. A plain
 * FrameLayout is registered as its click view, and the test checks that a click opens
 * ApiAdActivity, whose NativeWebView loads the server's landing page for that ad id.
 */
package com.meltezo.adsdkgroup.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;

import com.android.base.net.ServerConfig;
import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.callback.AdLoadCallback;
import com.meltezo.adsdkgroup.config.BaseAdRequestConfig;
import com.meltezo.adsdkgroup.model.CAdData;
import com.meltezo.adsdkgroup.view.NativeWebView;

import org.junit.Test;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public class ApiAdActivityTest extends AdSdkPageTestBase {

    @Test
    public void clickOnAnApiAdOpensItsLandingPage() throws Exception {
        // a slot the server configures for its own API ad 1, as SdkAdLoader fills it
        BaseAdRequestConfig config = new BaseAdRequestConfig.Builder().setRequestPosId(7).setAdPage("任务大厅").build();
        config.setAdType(1009);
        // This ad id is the one the landing URL carries as adId=1.
        config.setAdid(1);
        AtomicReference<CAdData> loaded = new AtomicReference<>();
        AdSdk.getInstance().loadAd(activity, config, null, new AdLoadCallback<CAdData>() {
            @Override
            public void onAdLoad(CAdData ad) {
                loaded.set(ad);
            }

            @Override
            public void onAdFail(String message) {
                // A load failure fails the test with the SDK's message instead of leaving waitFor
                // to time out.
                throw new AssertionError(message);
            }
        });
        waitFor(() -> loaded.get() != null);

        FrameLayout adView = new FrameLayout(activity);
        activity.setContentView(adView);
        // The same view is passed in both lists, so performClick on it reaches the ad's click
        // handling.
        loaded.get().registerClickView(activity, adView, Collections.singletonList(adView), Collections.singletonList(adView));
        adView.performClick();

        // open checks that ApiAdActivity was the activity started last and builds it from that
        // intent.
        ApiAdActivity page = open(activity, ApiAdActivity.class).get();
        NativeWebView web = page.findViewById(R.id.browser_native_web);
        assertEquals(ServerConfig.host() + "h5/adsdk/landing.html?adId=1", shadowOf(web).getLastLoadedUrl());
    }
}
