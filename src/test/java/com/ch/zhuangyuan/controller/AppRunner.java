package com.ch.zhuangyuan.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.net.exception.ApiException;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.remote.api.AccountApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.Observable;

/**
 * Runs the app the way Android starts it: the manifest's launcher activity, the main looper with
 * its clock, and real time for the stand-in server's answers.
 */
public class AppRunner {

    /**
     * The services the host created and started for the app since the last launch, by class name.
     */
    public static final List<String> startedServices = new ArrayList<>();

    /**
     * Builds the launcher activity from the launch intent, as the home screen does.
     */
    public static ActivityController<MainActivity> launch() {
        startedServices.clear();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Runs the main looper until the condition holds; false after 15 s of real time.
     */
    public static boolean runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (System.currentTimeMillis() < end) {
            step();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep();
        }
        return false;
    }

    /**
     * Runs the main looper for this much app time, giving requests real time to answer.
     */
    public static void run(long millis) {
        for (long passed = 0; passed < millis; passed += 50) {
            step();
            sleep();
        }
    }

    /**
     * 50 ms of app time, then the host's part that Robolectric leaves out: each service the app
     * has asked for is created and started (a component that no class here stands for is left).
     */
    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
                startedServices.add(type.getSimpleName());
            } catch (ClassNotFoundException e) {
                // a vendor's service that this device lacks
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The answer of an API call made outside a page.
     */
    public static <T> T call(Observable<T> request) {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.subscribe(new ApiCallback<T>(null) {
            @Override
            public void onSuccess(T t) {
                answer.set(t);
            }

            @Override
            public void onError(ApiException e) {
                answer.set(e);
            }
        });
        runUntil(() -> answer.get() != null);
        if (!(answer.get() != null && !(answer.get() instanceof ApiException))) {
            throw new AssertionError("no answer: " + answer.get());
        }
        @SuppressWarnings("unchecked") T t = (T) answer.get();
        return t;
    }

    /**
     * A user who signed in with WeChat before, as Login saves one: the next start goes to Home.
     */
    public static void saveWechatUser(String wxCode) {
        String guestKey = call(AccountApi.getInstance().register()).accessKey;
        App.user().setAccessKey(guestKey);
        String key = call(AccountApi.getInstance().login(wxCode)).accessKey;
        App.user().setWxCode(wxCode).setAccessKey(key).remember();
    }

    /**
     * The system WebView inside an X5 WebView (no X5 core here).
     */
    public static android.webkit.WebView systemWebView(com.tencent.smtt.sdk.WebView webView) {
        return (android.webkit.WebView) webView.getView();
    }

    /**
     * What the page's WebViewJavascriptBridge.send(message, callback) hands to the app, then runs
     * the main looper; the answer shows in the last evaluated JavaScript.
     */
    public static void jsSend(com.tencent.smtt.sdk.WebView webView, String message) throws Exception {
        Object bridge = shadowOf(systemWebView(webView)).getJavascriptInterface("_jsbridge");
        java.lang.reflect.Method send = bridge.getClass().getDeclaredMethod("send", String.class, String.class);
        send.setAccessible(true);
        send.invoke(bridge, message, "1");
        run(100);
    }

    /**
     * The JavaScript the app ran in the page last (BridgeWebView.send and answers).
     */
    public static String lastJs(com.tencent.smtt.sdk.WebView webView) {
        return shadowOf(systemWebView(webView)).getLastEvaluatedJavascript();
    }

    /**
     * The page on top of the activity's page stack.
     */
    public static BaseFragment topPage(FragmentActivity activity) {
        BaseFragment top = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && !fragment.isHidden()) {
                top = (BaseFragment) fragment;
            }
        }
        return top;
    }

    /**
     * The child page of this type in sight inside parent (a Home tab), or null.
     */
    public static <T extends BaseFragment> T shownChild(BaseFragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && !fragment.isHidden()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Clicks the shown view under root whose text is text.
     */
    public static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        view.performClick();
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The texts shown under root, in layout order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
