/*
 * Checks Home's tab bar for a fresh signed-in user. Setup only saves the user; launchToHome starts
 * the app and waits for Home, so a test can change static state first. tab finds a tab by its
 * TabType tag rather than its position, because which tabs appear depends on VmConf. Tabs are
 * switched by select or by EventBus strings, and each check runs the scheduler before asking which
 * child Home shows. VmConf and AppInfo.appVersion are static, so tests that change them wait for
 * or restore their values.
 */
package com.ch.zhuangyuan.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.android.base.application.AppInfo;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.application.DevBackend;
import com.ch.zhuangyuan.controller.homes.Home;
import com.ch.zhuangyuan.controller.homes.HomeGame;
import com.ch.zhuangyuan.controller.homes.HomeHowGetMoney;
import com.ch.zhuangyuan.controller.homes.HomeIncome;
import com.ch.zhuangyuan.controller.homes.HomeLucky;
import com.ch.zhuangyuan.controller.homes.HomeMeManor;
import com.ch.zhuangyuan.controller.homes.HomeTask;
import com.ch.zhuangyuan.controller.other.IncomeIndex;
import com.ch.zhuangyuan.model.TabType;
import com.ch.zhuangyuan.remote.api.AdApi;
import com.ch.zhuangyuan.remote.model.VmConf;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home: the tabs TabMenu gives, switching by tap and by EventBus event, the lucky tab's red dot, the
 * income and how-to-earn tabs, and the version check.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity activity;

    @Before
    public void signedIn() throws Exception {
        DevBackend.use();
        AppRunner.saveWechatUser("wx-home-" + System.nanoTime());
    }

    /**
     * Kept separate from setup so a test can adjust VmConf or AppInfo before the app starts.
     */
    private Home launchToHome() {
        activity = AppRunner.launch().get();
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Home));
        return (Home) AppRunner.topPage(activity);
    }

    private static TabLayout tabs(Home home) {
        return home.getView().findViewById(R.id.home_tab);
    }

    /**
     * Fails with an AssertionError when no tab carries the tag, for example MONEY while
     * isShowTable is false.
     */
    private static TabLayout.Tab tab(Home home, TabType type) {
        for (int i = 0; i < tabs(home).getTabCount(); i++) {
            if (tabs(home).getTabAt(i).getTag() == type) {
                return tabs(home).getTabAt(i);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    @Test
    public void tabsSwitchTheShownPage() {
        Home home = launchToHome();
        // The game tab is the one shown right after launch.
        assertNotNull(AppRunner.shownChild(home, HomeGame.class));

        tab(home, TabType.INCOME).select();
        AppRunner.run(100);
        assertNotNull(AppRunner.shownChild(home, HomeIncome.class));
        // Switching hides the previous child, so shownChild returns null for it.
        assertNull(AppRunner.shownChild(home, HomeGame.class));

        EventBus.getDefault().post("openMe");
        AppRunner.run(200);
        assertNotNull(AppRunner.shownChild(home, HomeMeManor.class));
        assertNull(AppRunner.shownChild(home, HomeIncome.class));

        EventBus.getDefault().post("openTask");
        AppRunner.run(200);
        assertNotNull(AppRunner.shownChild(home, HomeTask.class));
    }

    @Test
    public void luckyTabShowsTheScratchCardsAndHidesItsRedDot() {
        Home home = launchToHome();
        // The red dot belongs to the tab's custom view; it starts visible and selecting the tab
        // must hide it.
        View redDot = tab(home, TabType.LUCKY).getCustomView().findViewById(R.id.home_tab_pointer);
        assertEquals(View.VISIBLE, redDot.getVisibility());

        tab(home, TabType.LUCKY).select();
        AppRunner.run(100);

        assertNotNull(AppRunner.shownChild(home, HomeLucky.class));
        assertEquals(View.GONE, redDot.getVisibility());
    }

    @Test
    public void incomeTabShowsTheServersFiguresAndOpensTheRecords() {
        // The reward is paid before launch, so the income tab's first fetch already sees 20 gold.
        AppRunner.call(AdApi.getInstance().reportDoubleReward());
        Home home = launchToHome();
        tab(home, TabType.INCOME).select();
        AppRunner.run(100);
        HomeIncome income = AppRunner.shownChild(home, HomeIncome.class);
        TextView gold = income.getView().findViewById(R.id.income_gold);
        // The figure arrives with the server reply, so runUntil polls the text.
        assertTrue(AppRunner.runUntil(() -> "20".equals(gold.getText().toString())));

        income.getView().findViewById(R.id.income_records).performClick();
        AppRunner.run(100);
        assertTrue(AppRunner.topPage(activity) instanceof IncomeIndex);
    }

    @Test
    public void returningUsersFirstHomeHasTheNineTabsWithTheConfiguredOne() {
        // no config yet (VmConf stays loaded across tests); the app starts with its environment
        VmConf.get().isShowTable = false;
        // restartApp reruns the start-up config load, and the wait confirms it set isShowTable
        // back to true.
        DevBackend.restartApp();
        assertTrue(AppRunner.runUntil(() -> VmConf.get().isShowTable));
        Home home = launchToHome();
        TabLayout tabs = tabs(home);
        List<TabType> shown = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            shown.add((TabType) tabs.getTabAt(i).getTag());
        }
        // Nine tabs with MONEY second; position 1 is then the tab that shows HomeHowGetMoney.
        assertEquals(Arrays.asList(TabType.GAME, TabType.MONEY, TabType.INCOME, TabType.TASK, TabType.ME,
                TabType.LUCKY, TabType.DRAGON, TabType.STEPCOUNTER, TabType.TRENDS), shown);

        tabs.getTabAt(1).select();
        AppRunner.run(100);

        HomeHowGetMoney page = AppRunner.shownChild(home, HomeHowGetMoney.class);
        com.tencent.smtt.sdk.WebView web = page.getView().findViewById(R.id.browser_js_web);
        assertTrue(web.getUrl(), web.getUrl().startsWith("http://127.0.0.1:8765/h5/howEarn.html?"));
    }

    @Test
    public void restrictionChangeRebuildsTheTabs() {
        Home home = launchToHome();
        assertTrue(AppRunner.runUntil(() -> VmConf.get().isShowTable));
        // Rebuilds once without the money tab and once with it, giving 8 tabs for false and 9 for
        // true. Ending on true leaves VmConf as the other tests expect it.
        for (boolean showMoney : new boolean[]{false, true}) {
            VmConf.get().isShowTable = showMoney;
            EventBus.getDefault().post("RESTRICT_CHANGE");
            AppRunner.run(100);
            assertEquals(showMoney ? 9 : 8, tabs(home).getTabCount());
        }
    }

    @Test
    public void olderVersionIsOfferedTheUpgrade() {
        String version = AppInfo.appVersion;
        // 1.0.1 is below the 1.0.2 the dev backend offers; the finally block restores the static
        // version for later tests.
        AppInfo.appVersion = "1.0.1";
        try {
            launchToHome();
            assertTrue(AppRunner.runUntil(() ->
                    AppRunner.texts(activity.getWindow().getDecorView()).contains("发现新版本 1.0.2，请到应用市场更新")));
        } finally {
            AppInfo.appVersion = version;
        }
    }
}
