/*
 * Drives the app from launch to its Login page against DevBackend and checks each way out of it.
 * startAtLogin registers a package under WeChat's name and a device-id service, then restarts the
 * app, so each test starts from the same fresh state. launchToLogin waits until Login is on top
 * and a guest key is stored. The tests then click through the page, and answerFromWechat plays
 * WeChat's reply by starting WXEntryActivity with a built response. Results are read back both
 * from the UI and from the server with the stored key.
 */
package com.ch.zhuangyuan.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.Pref;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.application.DevBackend;
import com.ch.zhuangyuan.controller.homes.Home;
import com.ch.zhuangyuan.controller.user.Login;
import com.ch.zhuangyuan.misc.UrlHelper;
import com.ch.zhuangyuan.remote.api.AccountApi;
import com.ch.zhuangyuan.remote.api.FriendApi;
import com.ch.zhuangyuan.remote.model.VmAccount;
import com.ch.zhuangyuan.remote.model.VmInvitePage;
import com.ch.zhuangyuan.support_tech.browser.BrowserManor;
import com.meltezo.lib_zenbedex.ZenbedexHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.smtt.sdk.WebView;
import com.tjkuhua.pigpig.wxapi.WXEntryActivity;
import com.tjkuhua.pigpig.wxapi.WxAuthHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import remote.deviceid.service.aidl.DeviceIdServiceStub;

/**
 * Login: the guest account, WeChat login through WXEntryActivity (with the inviter from the
 * clipboard and the device token), an H5 page's WeChat login, the agreement page and skip.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Set by launchToLogin, and every test asks it for the top page, so launchToLogin must run
     * first.
     */
    private MainActivity activity;

    @Before
    public void startAtLogin() throws Exception {
        DevBackend.use();
        // Registered with the shadow package manager so the app sees a package under WeChat's name
        // as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // not WeChat's own signature: the SDK's registerApp and sendReq refuse, the answer still comes
        wechat.signatures = new Signature[]{new Signature("0102")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // the device's identifier service answers the app's start
        ZenbedexHelper.token = null;
        // Robolectric hands this stub out as the bound service. Only getSecondaryId returns a
        // value, so "oaid-7" is the token the WeChat test expects.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("", ""),
                new DeviceIdServiceStub() {
                    @Override
                    public String getDeviceId() {
                        return null;
                    }

                    @Override
                    public String getSecondaryId() {
                        return "oaid-7";
                    }

                    @Override
                    public String getTertiaryId() {
                        return null;
                    }
                });
        // Restarted only after the package and the service are in place, so the app's start-up
        // sees both.
        DevBackend.restartApp();
    }

    /**
     * Runs the looper until Login is on top and guest registration has stored an access key.
     * Asserting here makes a stalled start fail at once rather than somewhere in the test body.
     */
    private Login launchToLogin() {
        activity = AppRunner.launch().get();
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Login
                && App.user().getAccessKey() != null));
        return (Login) AppRunner.topPage(activity);
    }

    @Test
    public void guestAccountIsKnownToTheServer() {
        Login login = launchToLogin();

        // Without ui_status set to true, as in this test, skip stays hidden.
        assertFalse(login.getView().findViewById(R.id.skip).isShown());
        // Reading the account back with the stored key shows that the guest registration during
        // launch reached the server, not only local storage.
        VmAccount account = AppRunner.call(AccountApi.getInstance().fetchAccount());
        assertEquals(App.userId(), account.userId);
        assertEquals("游客" + App.userId(), account.nickName);
    }

    @Test
    public void wechatLoginBindsTheInviterAndOpensHome() {
        // Registers a second account to act as inviter. Its key has the form ak_<id>_…, so the
        // second piece after splitting on "_" is its user id; for example, ak_12_x gives 12.
        String masterId = AppRunner.call(AccountApi.getInstance().register()).accessKey.split("_")[1];
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Login reads the inviter's id from this clipboard text and binds it after sign-in.
        clipboard.setPrimaryClip(ClipData.newPlainText("invite", "邀请码: " + masterId));
        Login login = launchToLogin();
        String guestId = App.userId();

        login.getView().findViewById(R.id.wechat_login).performClick();
        // Answers the auth request with code wx-code-1. An empty code would be refused, as
        // AccountApiTest shows.
        answerFromWechat(BaseResp.ErrCode.ERR_OK, "wx-code-1");

        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Home));
        assertFalse(App.isAnonymous());
        // The token from the stub service is filled in by the time Home opens.
        assertEquals("oaid-7", ZenbedexHelper.token);
        // the guest account signs in with WeChat and keeps its id
        assertEquals(guestId, App.userId());
        // The server's invite page naming the clipboard id as master proves that the bind
        // happened.
        VmInvitePage invitePage = AppRunner.call(FriendApi.getInstance().fetchInvitePage());
        assertEquals(masterId, invitePage.myMaster.userId);
    }

    @Test
    public void wechatloginOfAnH5PageReloadsItWithTheNewKey() throws Exception {
        // ui_status true makes skip available, which is the quickest way to Home while still a
        // guest.
        Pref.edit().putBoolean("ui_status", true).commit();
        launchToLogin().getView().findViewById(R.id.skip).performClick();
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Home));
        // Opens mall.html in BrowserManor over Home and gives it 100 ms to load.
        MainActivity.open(BrowserManor.newInstance(UrlHelper.buildApiUrl("mall.html")));
        AppRunner.run(100);
        BaseFragment mall = AppRunner.topPage(activity);
        WebView web = mall.getView().findViewById(R.id.browser_js_web);
        // The key the page was first loaded with; the reload must use a different one.
        String guestKey = App.user().getAccessKey();

        // The page's wechatlogin bridge message brings Login on top, and its WeChat button starts
        // the same auth as on the start path.
        AppRunner.jsSend(web, "{\"func\":\"wechatlogin\"}");
        AppRunner.topPage(activity).getView().findViewById(R.id.wechat_login).performClick();
        answerFromWechat(BaseResp.ErrCode.ERR_OK, "wx-code-h5");

        // Sign-in closes Login and leaves the same mall page on top with a signed-in user.
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) == mall && !App.isAnonymous()));
        assertNotEquals(guestKey, App.user().getAccessKey());
        // The reloaded URL carries the new key as the accessKey parameter. The URL is passed as
        // the assertion message so a failure shows it.
        assertTrue(web.getUrl(), web.getUrl().contains("accessKey=" + App.user().getAccessKey()));
    }

    @Test
    public void cancelledWechatLoginStaysOnLogin() {
        Login login = launchToLogin();

        login.getView().findViewById(R.id.wechat_login).performClick();
        // A cancelled answer carries no code.
        answerFromWechat(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // 500 ms gives the toast and any page change time to happen before the test checks that
        // nothing moved.
        AppRunner.run(500);

        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        assertTrue(AppRunner.topPage(activity) instanceof Login);
        assertTrue(App.isAnonymous());
    }

    @Test
    public void agreementOpensItsH5Page() {
        Login login = launchToLogin();

        login.getView().findViewById(R.id.agreement).performClick();
        AppRunner.run(200);

        // The agreement opens in BrowserManor on agreement.html under the backend's h5 path. Only
        // the prefix is checked, because query parameters follow the "?".
        assertTrue(AppRunner.topPage(activity) instanceof BrowserManor);
        WebView web = AppRunner.topPage(activity).getView().findViewById(R.id.browser_js_web);
        assertTrue(web.getUrl(), web.getUrl().startsWith("http://127.0.0.1:8765/h5/agreement.html?"));
    }

    @Test
    public void skipShowsWithUiStatusAndLeadsHome() {
        // Committed before launch, so the preference is already set when Login builds its view.
        Pref.edit().putBoolean("ui_status", true).commit();
        Login login = launchToLogin();

        login.getView().findViewById(R.id.skip).performClick();

        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Home));
    }

    /**
     * WeChat answers the auth request by starting WXEntryActivity with the response.
     */
    private void answerFromWechat(int errCode, String code) {
        // Builds the SendAuth response and starts WXEntryActivity with it, so the app's own reply
        // handling runs.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Echoes the state that WxAuthHelper stored for the request, as a reply to that request
        // would.
        resp.state = WxAuthHelper.authState;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The checksum extra is computed from this same content, version and package. Changing one
        // of them here means it must change in both places.
        String content = "weixin://sendresp";
        int sdkVersion = 0x27000D41;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        // setup() takes WXEntryActivity through its lifecycle to resumed, so it has the intent
        // before this method returns.
        Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }
}
