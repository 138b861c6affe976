/*
 * Exercises the me tab for a fresh signed-in user. Setup reaches Home, posts openMe on the
 * EventBus and keeps the shown HomeMeManor. Tests click views inside the tab through view, or
 * anywhere in the activity through find. They then check the clipboard, the texts on screen or the
 * page on top. Figures come from the development backend, so checks on money wait with runUntil
 * for the tab's fetch to return.
 */
package com.ch.zhuangyuan.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.application.DevBackend;
import com.ch.zhuangyuan.controller.homes.Home;
import com.ch.zhuangyuan.controller.homes.HomeMeManor;
import com.ch.zhuangyuan.controller.page.ComputeAbilityPage;
import com.ch.zhuangyuan.controller.page.DecPage;
import com.ch.zhuangyuan.controller.page.InviteFriendsPage;
import com.ch.zhuangyuan.remote.api.AccountApi;
import com.ch.zhuangyuan.remote.api.AdApi;
import com.ch.zhuangyuan.remote.model.VmConf;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The "me" tab: the account as the server keeps it, refreshed each time the tab shows; copying
 * the id; the channel partner dialog; the rows to the sub-pages; filling in the inviter.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMeManorTest {
    private MainActivity activity;
    private Home home;
    private HomeMeManor me;

    @Before
    public void openMeTab() throws Exception {
        DevBackend.use();
        AppRunner.saveWechatUser("wx-me-" + System.nanoTime());
        activity = AppRunner.launch().get();
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Home));
        home = (Home) AppRunner.topPage(activity);
        EventBus.getDefault().post("openMe");
        // The tab switch happens on a later pass of the main looper, so the child is polled for.
        assertTrue(AppRunner.runUntil(() -> AppRunner.shownChild(home, HomeMeManor.class) != null));
        me = AppRunner.shownChild(home, HomeMeManor.class);
    }

    private List<String> texts() {
        // Collects all text under the tab's view, so lines such as the nickname and the invitation
        // code can be matched whole.
        return AppRunner.texts(me.getView());
    }

    @Test
    public void showsTheAccountAndRefreshesOnReturn() {
        // Both lines derive from the user id: 微信用户 followed by the id, and 邀请码: followed by the
        // id.
        assertTrue(AppRunner.runUntil(() -> texts().contains("微信用户" + App.userId())));
        assertTrue(texts().toString(), texts().contains("邀请码: " + App.userId()));
        assertEquals("0", this.<android.widget.TextView>view(R.id.home_me_money).getText().toString());

        // a consolation reward of 20 gold, then the tab shows again
        AppRunner.call(AdApi.getInstance().reportDoubleReward());
        // Switching away and back makes the tab show again, and that is when it fetches the
        // account anew.
        EventBus.getDefault().post("openWalk");
        AppRunner.run(200);
        EventBus.getDefault().post("openMe");

        // The expected 20 is the single consolation reward paid just above.
        assertTrue(AppRunner.runUntil(() ->
                "20".equals(this.<android.widget.TextView>view(R.id.home_me_money).getText().toString())));
    }

    @Test
    public void copyPutsTheUserIdOnTheClipboard() {
        // The id is expected as the text of the first item of the primary clip.
        view(R.id.home_me_copy).performClick();

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(App.userId(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void channelPartnerDialogCopiesTheQqNumber() {
        // The dialog sits in the activity's window, so its button is found through the activity
        // rather than the tab.
        view(R.id.channelPartner_layout).performClick();
        AppRunner.run(100);
        View button = activity.findViewById(R.id.btn);
        button.performClick();

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void rowsOpenTheirPages() {
        // Each row pushes its page, and back pops it so the next row can be clicked on the tab
        // again.
        view(R.id.setting_item_dcb).performClick();
        AppRunner.run(100);
        assertTrue(AppRunner.topPage(activity) instanceof DecPage);
        activity.onBackPressed();
        AppRunner.run(100);

        view(R.id.setting_item_computeability).performClick();
        AppRunner.run(100);
        assertTrue(AppRunner.topPage(activity) instanceof ComputeAbilityPage);
        activity.onBackPressed();
        AppRunner.run(100);

        view(R.id.home_me_withdraw).performClick();
        AppRunner.run(100);
        WebView mall = AppRunner.topPage(activity).getView().findViewById(R.id.browser_js_web);
        // Withdraw opens the mall H5 page with a query appended.
        assertTrue(mall.getUrl(), mall.getUrl().startsWith("http://127.0.0.1:8765/h5/mall.html?"));
    }

    @Test
    public void invitePageBindsTheInviterTypedIn() {
        // A second account is registered only to serve as master. Its id is the part of the access
        // key after the first underscore; for example, ak_777_new gives 777.
        String masterId = AppRunner.call(AccountApi.getInstance().register()).accessKey.split("_")[1];
        // VmConf is loaded and isShow is awaited before the invite entry is clicked.
        VmConf.load();
        assertTrue(AppRunner.runUntil(() -> VmConf.get().isShow));
        view(R.id.invite_container).performClick();
        AppRunner.run(100);
        InviteFriendsPage invite = (InviteFriendsPage) AppRunner.topPage(activity);
        assertTrue(AppRunner.runUntil(() -> AppRunner.texts(invite.getView()).contains("填写邀请码")));

        AppRunner.clickText(invite.getView(), "填写邀请码");
        AppRunner.run(100);
        // find searches the whole activity window, so the input and its OK button need not lie
        // under the tab's view.
        this.<EditText>find(R.id.invite_code_input).setText(masterId);
        find(R.id.invite_code_ok).performClick();

        // Binding shows up as the master listed as 游客 followed by the typed id.
        assertTrue(AppRunner.runUntil(() -> AppRunner.texts(invite.getView()).contains("我的师傅：游客" + masterId)));
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(int id) {
        // Searches the activity's window; the unchecked cast lets the caller choose the view type.
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // Searches only the tab's own view, so views in dialogs or pushed pages are not found
        // here.
        return (T) me.getView().findViewById(id);
    }
}
