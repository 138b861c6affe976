/*
 * Reads the app's config, share URL, open info, news and red bag after a new guest signs in.
 * VmConf.load replaces the object that VmConf.get returns, so the test idles the main looper until
 * the reference changes or 10 s pass.
 */
package com.ch.zhuangyuan.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ch.zhuangyuan.remote.api.AppApi;
import com.ch.zhuangyuan.remote.api.AppOpenApi;
import com.ch.zhuangyuan.remote.api.NewsApi;
import com.ch.zhuangyuan.remote.api.UrlApi;
import com.ch.zhuangyuan.remote.model.VmConf;

import org.junit.Test;

public class AppApiTest extends RemoteTestBase {

    @Test
    public void configIsLoadedFromTheBackendAndKept() {
        signInNewGuest();
        VmConf before = VmConf.get();
        VmConf.load();
        long end = System.currentTimeMillis() + 10_000;
        while (VmConf.get() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(VmConf.get().isShowTable);
        assertTrue(VmConf.get().isShow);
        assertEquals(8, VmConf.get().multiAdDistance);
        assertEquals(5000, VmConf.get().splashAdTimeOut);
    }

    @Test
    public void shareUrlOpenInfoAndNewsAnswer() {
        signInNewGuest();
        assertEquals("http://127.0.0.1:8765/h5/invite.html", call(UrlApi.getInstance().fetchConfigUrl()));
        call(AppOpenApi.getInstance().fetchOpenInfo());
        assertEquals(10, call(NewsApi.getInstance().fetchNews("1")).size());
        // A second fetch by the same guest gets 0 instead of 88.
        assertEquals(88, call(AppApi.getInstance().fetchRedBag()).result);
        assertEquals(0, call(AppApi.getInstance().fetchRedBag()).result);
    }
}
