/*
 * Checks the paged income records page against the development backend. The test first acts as an
 * apprentice. It swaps the stored access key for a newly registered account, binds that account to
 * the signed-in user as master and earns 20 consolation rewards, then puts the user's own key
 * back. It then opens IncomeIndex from the income tab. It checks the first page of 15 rows and the
 * date and figures of the first row. Finally it checks that scrolling to the end brings in the
 * remaining 5.
 */
package com.ch.zhuangyuan.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.view.RecyclerView;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.application.DevBackend;
import com.ch.zhuangyuan.controller.homes.Home;
import com.ch.zhuangyuan.controller.homes.HomeIncome;
import com.ch.zhuangyuan.controller.other.IncomeIndex;
import com.ch.zhuangyuan.model.TabType;
import com.ch.zhuangyuan.remote.api.AccountApi;
import com.ch.zhuangyuan.remote.api.AdApi;
import com.ch.zhuangyuan.remote.api.FriendApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 我的收益: the apprentices' contribution records the server keeps, 15 a page, the next page on
 * scrolling to the end.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomeIndexTest {

    @Test
    public void recordsComePageByPageFromTheServer() throws Exception {
        DevBackend.use();
        AppRunner.saveWechatUser("wx-income-" + System.nanoTime());
        String masterKey = App.user().getAccessKey();
        String masterId = App.userId();
        // an apprentice bound to the user earns 20 consolation rewards: 20 records for the user
        App.user().setAccessKey(AppRunner.call(AccountApi.getInstance().register()).accessKey);
        // The master is given by the signed-in user's id, saved before the key swap.
        AppRunner.call(FriendApi.getInstance().bindMaster("shua-pig/friend/boundFriend", masterId));
        for (int i = 0; i < 20; i++) {
            AppRunner.call(AdApi.getInstance().reportDoubleReward());
        }
        // With the key restored, the app launched next starts as the master.
        App.user().setAccessKey(masterKey);

        MainActivity activity = AppRunner.launch().get();
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Home));
        Home home = (Home) AppRunner.topPage(activity);
        TabLayout tabs = home.getView().findViewById(R.id.home_tab);
        // The income tab is found by its tag because its position depends on the configured tabs.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getTag() == TabType.INCOME) {
                tabs.getTabAt(i).select();
            }
        }
        assertTrue(AppRunner.runUntil(() -> AppRunner.shownChild(home, HomeIncome.class) != null));
        AppRunner.shownChild(home, HomeIncome.class).getView().findViewById(R.id.income_records).performClick();
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof IncomeIndex));
        BaseFragment page = AppRunner.topPage(activity);
        RecyclerView recycler = page.getView().findViewById(R.id.income_index_recycler);

        // Only 15 of the 20 records come with the first page.
        assertTrue(AppRunner.runUntil(() -> recycler.getAdapter().getItemCount() == 15));
        View row = recycler.getLayoutManager().findViewByPosition(0);
        // Every record was made during this test, so the first row carries today's date formatted
        // as MM-dd.
        String today = new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date());
        assertEquals(today, ((TextView) row.findViewById(R.id.date)).getText().toString());
        // 20 gold give the inviter 20000/10000 = 2 from the apprentice, nothing from disciples
        assertEquals("2", ((TextView) row.findViewById(R.id.apprentice_income)).getText().toString());
        assertEquals("0", ((TextView) row.findViewById(R.id.tusun_income)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.total_income)).getText().toString());

        // Scrolling far past the end reaches the last row, which should request the second page
        // with the remaining 5.
        recycler.scrollBy(0, 10_000);
        assertTrue(AppRunner.runUntil(() -> recycler.getAdapter().getItemCount() == 20));
        // The empty-list tip stays hidden once records are present.
        assertEquals(View.GONE, page.getView().findViewById(R.id.none_tip).getVisibility());
    }
}
