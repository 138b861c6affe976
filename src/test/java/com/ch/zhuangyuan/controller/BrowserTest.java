/*
 * Checks how browser pages react to commands their JavaScript sends through AppRunner.jsSend.
 * Setup starts the app without saving a user, so Login is on top. It taps Login's agreement link
 * and keeps the resulting BrowserManor as the page to send from. web finds the bridge WebView
 * inside any page. Each test posts one JSON message of the form func plus params, then inspects
 * the page stack, the started intents or the file written to storage.
 */
package com.ch.zhuangyuan.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.StorageHelper;
import com.ch.pigworld.utils.AppFileProvider;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.application.DevBackend;
import com.ch.zhuangyuan.controller.user.Login;
import com.ch.zhuangyuan.support_tech.browser.BrowserManor;
import com.ch.zhuangyuan.support_tech.browser.BrowserNoActionBar;
import com.tencent.smtt.sdk.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * H5 pages and their JS bridge commands: open-web, open-web-no-actionbar, closeCurPage,
 * callShareChannel, wechatlogin.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    private MainActivity activity;
    private BrowserManor agreement;

    @Before
    public void openAgreement() throws Exception {
        DevBackend.use();
        activity = AppRunner.launch().get();
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Login));
        // Opening the agreement from Login puts a BrowserManor with the JS bridge on top without a
        // signed-in Home.
        AppRunner.topPage(activity).getView().findViewById(R.id.agreement).performClick();
        AppRunner.run(100);
        agreement = (BrowserManor) AppRunner.topPage(activity);
    }

    private static WebView web(BaseFragment page) {
        // The WebView is looked up on each call, so it works for the agreement page and for any
        // page a test opens later.
        return page.getView().findViewById(R.id.browser_js_web);
    }

    @Test
    public void openWebOpensAPageWithTitleBarAndCloseCurPageClosesIt() throws Exception {
        String mall = "http://127.0.0.1:8765/h5/mall.html";
        // No AppRunner.run follows, so the new BrowserManor must already be on top once jsSend
        // returns.
        AppRunner.jsSend(web(agreement), "{\"func\":\"open-web\",\"params\":{\"url\":\"" + mall + "\"}}");

        BaseFragment page = AppRunner.topPage(activity);
        assertEquals(BrowserManor.class, page.getClass());
        assertEquals(mall, web(page).getUrl());
        // open-web keeps the title bar; the next test checks that the no-actionbar variant hides
        // it.
        assertTrue(page.getView().findViewById(R.id.base_actionbar).isShown());

        // closeCurPage pops the page whose WebView sent it, which brings the agreement back on
        // top.
        AppRunner.jsSend(web(page), "{\"func\":\"closeCurPage\"}");
        assertSame(agreement, AppRunner.topPage(activity));
    }

    @Test
    public void openWebNoActionbarOpensAPageWithoutTitleBar() throws Exception {
        AppRunner.jsSend(web(agreement), "{\"func\":\"open-web-no-actionbar\",\"params\":{\"url\":\"http://127.0.0.1:8765/h5/business.html\"}}");

        BaseFragment page = AppRunner.topPage(activity);
        assertTrue(page instanceof BrowserNoActionBar);
        assertFalse(page.getView().findViewById(R.id.base_actionbar).isShown());
    }

    @Test
    public void shareToWechatSendsThePosterThroughTheFileProvider() throws Exception {
        // Registering a package named com.tencent.mm lets the share channel see its target app as
        // installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // The access key is set in the background, so runUntil polls for it before the share is
        // sent.
        assertTrue(AppRunner.runUntil(() -> App.user().getAccessKey() != null));

        AppRunner.jsSend(web(agreement), "{\"func\":\"callShareChannel\",\"params\":{\"channel\":\"wechat\"}}");
        // The share intent is started asynchronously, so it is polled for instead of read at once.
        assertTrue(AppRunner.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        Uri poster = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The poster is sent as a content URI with the AppFileProvider authority, not as a file
        // path. Its last segment share_0.png matches the file written under the storage root's
        // sharePic folder.
        assertEquals(AppFileProvider.class.getName(), poster.getAuthority());
        assertEquals("share_0.png", poster.getLastPathSegment());
        File file = new File(StorageHelper.of(activity).getRootDir(), "sharePic/share_0.png");
        // Decoding the file and getting a width of 750 shows a real bitmap was written there.
        assertEquals(750, BitmapFactory.decodeFile(file.getPath()).getWidth());
    }

    @Test
    public void wechatloginOpensLoginOverThePageAndBackClosesIt() throws Exception {
        // wechatlogin pushes Login over the current page; back pops it and the agreement is on top
        // again.
        AppRunner.jsSend(web(agreement), "{\"func\":\"wechatlogin\"}");
        assertTrue(AppRunner.topPage(activity) instanceof Login);

        activity.onBackPressed();
        AppRunner.run(100);
        assertSame(agreement, AppRunner.topPage(activity));
    }
}
