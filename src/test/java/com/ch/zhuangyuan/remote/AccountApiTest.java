/*
 * Calls AccountApi through RemoteTestBase's call and failure helpers. A guest who signs in with
 * WeChat keeps its id and gold but gets a new nickname. A key the server rejects goes through
 * ApiCallback's onError and then onFailure. The second test subscribes directly and pumps the main
 * looper itself until both callbacks have run.
 */
package com.ch.zhuangyuan.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.base.net.exception.ApiException;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.remote.api.AccountApi;
import com.ch.zhuangyuan.remote.api.AdApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.VmAccount;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AccountApiTest extends RemoteTestBase {

    @Test
    public void guestRegistersThenSignsInWithWechatKeepingItsAccount() {
        String userId = signInNewGuest();
        assertTrue(App.user().getAccessKey().startsWith("ak_" + userId + "_"));
        // After the double-reward report the guest has 20 gold, and the WeChat sign-in must keep
        // that amount.
        call(AdApi.getInstance().reportDoubleReward());

        VmAccount guest = call(AccountApi.getInstance().fetchAccount());
        assertEquals(userId, guest.userId);
        assertEquals("游客" + userId, guest.nickName);
        assertEquals(20, guest.goldAmount);

        // The WeChat login key replaces the guest key, and the account behind it keeps the same
        // id.
        App.user().setAccessKey(call(AccountApi.getInstance().login("wx-code-" + userId)).accessKey);
        VmAccount signedIn = call(AccountApi.getInstance().fetchAccount());
        assertEquals(userId, signedIn.userId);
        assertEquals("微信用户" + userId, signedIn.nickName);
        assertEquals(20, signedIn.goldAmount);

        assertEquals(-1, call(AccountApi.getInstance().fetchVersion()).force);
        // An empty WeChat code is refused with the server's message.
        assertEquals("微信授权失败", failure(AccountApi.getInstance().login("")).getErrorMessage());
    }

    @Test
    public void failureEnvelopeReachesOnErrorThenOnFailureWithTheServersMessage() {
        // A key the server does not know; it answers with code 401.
        App.user().setAccessKey("ak_1_unknown");
        List<String> calls = new ArrayList<>();
        AccountApi.getInstance().fetchAccount().subscribe(new ApiCallback<VmAccount>(null) {
            @Override
            public void onSuccess(VmAccount account) {
                calls.add("success");
            }

            @Override
            public void onError(ApiException e) {
                calls.add("error " + e.getCode() + " " + e.getErrorMessage());
                // super.onError passes the error on to onFailure. Without it the list would stop
                // at one entry and the loop would wait the full 10 s.
                super.onError(e);
            }

            @Override
            public void onFailure(ApiException e) {
                calls.add("failure " + e.getErrorMessage());
            }
        });
        // Idles the main looper for up to 10 s until both entries are in the list.
        long end = System.currentTimeMillis() + 10_000;
        while (calls.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[error 401 登录已失效，请重新登录, failure 登录已失效，请重新登录]", calls.toString());
    }
}
