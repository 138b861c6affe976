/*
 * Exercises the reward endpoints end to end through RemoteTestBase. Each test signs in a fresh
 * guest, and the balance checks assume that guest starts with no gold. Daily and lucky tasks,
 * scratch cards, and an inviter's income from an apprentice's rewards are each checked against the
 * account that results. Repeats and unknown ids are checked to fail with the server's message.
 */
package com.ch.zhuangyuan.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.remote.api.AccountApi;
import com.ch.zhuangyuan.remote.api.AdApi;
import com.ch.zhuangyuan.remote.api.AppApi;
import com.ch.zhuangyuan.remote.api.FriendApi;
import com.ch.zhuangyuan.remote.api.LuckyApi;
import com.ch.zhuangyuan.remote.api.TaskApi;
import com.ch.zhuangyuan.remote.model.VmAccount;
import com.ch.zhuangyuan.remote.model.VmIncomeItem;
import com.ch.zhuangyuan.remote.model.VmLuckyIndex;
import com.ch.zhuangyuan.remote.model.VmLuckyInfo;

import org.junit.Test;

import java.util.List;

public class RewardApisTest extends RemoteTestBase {

    @Test
    public void tasksPayGoldAndHashRateOncePerDay() {
        signInNewGuest();
        // The daily task with id "1" reports 100 as its result; the next two calls' results are
        // not checked, only their effect on the account below.
        assertEquals(100, call(TaskApi.getInstance().finishDailyTask("1")).result);
        call(TaskApi.getInstance().fetchDailyReward(2));
        call(AppApi.getInstance().fetchSystemMessage(1));
        // finishLuckyTask echoes back the value it was given, here 6.
        assertEquals(6, call(TaskApi.getInstance().finishLuckyTask(6)).result);

        VmAccount account = call(AccountApi.getInstance().fetchAccount());
        // Expects 180 gold in total: the 100 from the daily task plus 50 and 30 from the other
        // rewards before it. The hash rate is expected to reach 7.
        assertEquals(100 + 50 + 30, account.goldAmount);
        assertEquals(5 + 2, account.hashRate);
        // The same daily task finished twice on one day is refused, and a reward id the server
        // does not know (99) is refused as well.
        assertEquals("今日任务已完成", failure(TaskApi.getInstance().finishDailyTask("1")).getErrorMessage());
        assertEquals("任务不存在", failure(TaskApi.getInstance().fetchDailyReward(99)).getErrorMessage());
    }

    @Test
    public void scratchCardDrawsThenClaimsItsPrizeOnce() {
        signInNewGuest();
        // A new guest is expected to see five cards; the second one is used so the claim works on
        // a card that is not simply the first.
        List<VmLuckyIndex.VmLucky> cards = call(LuckyApi.getInstance().fetchLuckyIndex()).list;
        assertEquals(5, cards.size());
        VmLuckyIndex.VmLucky card = cards.get(1);

        // Drawing the card reports a win whose amount equals the card's num, and claiming it
        // returns the same num.
        VmLuckyInfo info = call(LuckyApi.getInstance().fetchAwardMessage(card.type, true, card.num));
        assertTrue(info.lucky);
        assertEquals(card.num, info.amount);
        assertEquals(card.num, call(LuckyApi.getInstance().claimReward(card.index, card.type)).result);

        // Because the guest started with no gold, the balance equals the single prize. The claimed
        // card drops out of the list (5 to 4), and claiming it again is refused.
        assertEquals(card.num, call(AccountApi.getInstance().fetchAccount()).goldAmount);
        assertEquals(4, call(LuckyApi.getInstance().fetchLuckyIndex()).list.size());
        assertEquals("这张卡已经刮过了", failure(LuckyApi.getInstance().claimReward(card.index, card.type)).getErrorMessage());
    }

    @Test
    public void inviterIncomeRecordsComePagedNewestFirst() {
        // The first guest is the inviter. Its key is kept so the test can switch back to it after
        // acting as the second guest.
        String master = signInNewGuest();
        String masterKey = App.user().getAccessKey();
        signInNewGuest();
        // The second guest, now signed in, binds itself to the inviter's id.
        call(FriendApi.getInstance().bindMaster("shua-pig/friend/boundFriend", master));
        // 17 reward reports by the apprentice produce 17 income records for the inviter.
        for (int i = 0; i < 17; i++) {
            call(AdApi.getInstance().reportDoubleReward());
        }

        App.user().setAccessKey(masterKey);
        List<VmIncomeItem> first = call(AppApi.getInstance().fetchContributeRecords(1, 15));
        // With a page size of 15, the 17 records split into 15 on page 1, 2 on page 2 and none on
        // page 3.
        assertEquals(15, first.size());
        // The first record credits 20000 as the apprentice's money, and its total equals that
        // amount.
        assertEquals(20 * 1000, first.get(0).prenticeMoney);
        assertEquals(first.get(0).prenticeMoney, first.get(0).total);
        assertEquals(2, call(AppApi.getInstance().fetchContributeRecords(2, 15)).size());
        assertTrue(call(AppApi.getInstance().fetchContributeRecords(3, 15)).isEmpty());
        // The inviter's gold is 34, that is 2 gold for each of the 17 reports.
        assertEquals(17 * 2, call(AccountApi.getInstance().fetchAccount()).goldAmount);
    }
}
