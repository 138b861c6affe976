package com.meltezo.adsdkgroup.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.base.net.ServerConfig;
import com.ch.zhuangyuan.application.App;
import com.meltezo.adsdkgroup.AdSdkTestBase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's pages started from the base's activity, and ways to drive them as a user and their
 * web pages would.
 */
abstract class AdSdkPageTestBase extends AdSdkTestBase {
    /**
     * Builds and shows the page the given activity started last.
     */
    protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> page) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no page started", intent);
        assertTrue("started " + intent, page.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(page, intent).setup();
    }

    /**
     * A page of the stand-in backend, as the signed-in user's web view gets it.
     */
    protected static String fetchPage(String path) throws Exception {
        Request request = new Request.Builder()
                .url(ServerConfig.host() + path + (path.contains("?") ? "&" : "?") + "accessKey=" + App.user().getAccessKey())
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * The first match of the regex's group 1 in the text.
     */
    protected static String find(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        assertTrue("no " + regex + " in " + text, matcher.find());
        return matcher.group(1);
    }

    /**
     * What the page's script does with WebViewJavascriptBridge.send(message): hands it to the
     * bridge object the page's web view carries.
     */
    protected static void pageSends(BrowserBaseActivity page, String message) throws Exception {
        android.webkit.WebView view = (android.webkit.WebView) page.webView.getView();
        Object bridge = shadowOf(view).getJavascriptInterface("_jsbridge");
        Method send = bridge.getClass().getMethod("send", String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, message, "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The URL the page's web view loaded last.
     */
    protected static String loadedUrl(BrowserBaseActivity page) {
        return shadowOf((android.webkit.WebView) page.webView.getView()).getLastLoadedUrl();
    }
}
