/*
 * Checks the scratch-card flow against DevBackend for a new WeChat user. The first card from the
 * server's lucky index opens in a Lucky page, and the nine-cell grid is counted by type. The card
 * is then scratched with touch events from scratchAll. The prize is checked in the result dialog,
 * in the page's total, in the server account and by the card's absence from the index.
 * resultDialog polls the fragment manager until the dialog has a view.
 */
package com.ch.zhuangyuan.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.controller.ResultListener;
import com.android.base.view.RecyclerView;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.application.DevBackend;
import com.ch.zhuangyuan.controller.homes.Home;
import com.ch.zhuangyuan.controller.other.Lucky;
import com.ch.zhuangyuan.model.LuckyItem;
import com.ch.zhuangyuan.remote.api.AccountApi;
import com.ch.zhuangyuan.remote.api.LuckyApi;
import com.ch.zhuangyuan.remote.model.VmLuckyIndex;
import com.ch.zhuangyuan.views.dialog.result.LuckyResultDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 刮卡: the card drawn by the server, scratched open, the prize claimed at the server and shown.
 */
@RunWith(RobolectricTestRunner.class)
public class LuckyTest {

    @Test
    public void scratchingClaimsThePrizeAndShowsIt() throws Exception {
        DevBackend.use();
        // nanoTime makes a new account each run, one with no gold and today's first card, which
        // the cell counts and the prize sums rely on.
        AppRunner.saveWechatUser("wx-lucky-" + System.nanoTime());
        // Fetched before launch so the test knows the card's num and index for the prize and for
        // the final index check.
        VmLuckyIndex.VmLucky card = AppRunner.call(LuckyApi.getInstance().fetchLuckyIndex()).list.get(0);
        MainActivity activity = AppRunner.launch().get();
        assertTrue(AppRunner.runUntil(() -> AppRunner.topPage(activity) instanceof Home));

        Lucky lucky = Lucky.newInstance(card, 0, false);
        AtomicReference<ResultListener.Result> result = new AtomicReference<>();
        // The listener is set before open so the result reported on closing is caught.
        lucky.setOnResultListener(result::set);
        AppRunner.topPage(activity).open(lucky);
        // Waits for both the view and all nine cells, since the grid fills after the page is
        // shown.
        assertTrue(AppRunner.runUntil(() -> lucky.getView() != null
                && ((RecyclerView) lucky.getView().findViewById(R.id.recycler)).getAdapter().getItemCount() == 9));
        RecyclerView grid = lucky.getView().findViewById(R.id.recycler);

        // the first card of the day does not win: a fifth of the top prize in one cell, the
        // picture of the tip in two, gray pictures in the rest
        List<LuckyItem> cells = ((RecyclerView.SimpleAdapter<LuckyItem, ?>) grid.getAdapter()).getItems();
        // Counts cells by type using indexes 0 to 3; any type outside that range would throw here.
        int[] byType = new int[4];
        for (LuckyItem cell : cells) {
            byType[cell.type]++;
        }
        assertEquals(1, byType[2]);
        assertEquals(2, byType[1]);
        assertEquals(6, byType[0]);
        assertNotNull(((BitmapDrawable) ((ImageView) lucky.getView().findViewById(R.id.tip_image)).getDrawable()).getBitmap());

        scratchAll(lucky.getView().findViewById(R.id.scratch_view));
        assertTrue(AppRunner.runUntil(() -> resultDialog(activity) != null));
        LuckyResultDialog dialog = resultDialog(activity);
        // Integer division by 5: num 1000 gives 200, num 12 gives 2.
        int prize = card.num / 5;
        // 100 ms lets the dialog set its amount text after it appears.
        AppRunner.run(100);
        assertEquals("+" + prize + "金币", ((TextView) dialog.getView().findViewById(R.id.lucky_result_amount)).getText().toString());
        // The page total and the server's gold equal the prize only because the account started at
        // zero.
        assertEquals(String.valueOf(prize), ((TextView) lucky.getView().findViewById(R.id.total_gold)).getText().toString());
        assertEquals(prize, AppRunner.call(AccountApi.getInstance().fetchAccount()).goldAmount);
        // A claimed card no longer appears in the lucky index.
        for (VmLuckyIndex.VmLucky left : AppRunner.call(LuckyApi.getInstance().fetchLuckyIndex()).list) {
            assertFalse(left.index == card.index);
        }

        dialog.getView().findViewById(R.id.lucky_result_ok).performClick();
        AppRunner.run(100);
        // OK on the dialog closes the Lucky page and reports success to the listener.
        assertFalse(lucky.isAdded());
        assertTrue(result.get().isSuccess());
    }

    /**
     * A finger going over the whole card, row by row.
     */
    private static void scratchAll(View view) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 0, 0, 0));
        boolean right = true;
        // Zigzag: each 20 px band is crossed edge to edge, alternating direction, so every height
        // is swept across the full width. A 100 px tall view gets six bands, y = 0, 20, …, 100.
        for (int y = 0; y <= view.getHeight(); y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, right ? view.getWidth() : 0, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, right ? view.getWidth() : 0, y + 20, 0));
            right = !right;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, view.getHeight(), 0));
    }

    /**
     * Returns the dialog only once its view exists, so callers can read its texts. Until then it
     * returns null, which runUntil keeps polling on.
     */
    private static LuckyResultDialog resultDialog(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LuckyResultDialog && fragment.getView() != null) {
                return (LuckyResultDialog) fragment;
            }
        }
        return null;
    }
}
