/*
 * Shows the scratch-card tab. Each onPageResume fires two independent requests, one for the gold
 * balance and one for today's cards, and each callback fills its own views. The balance is also
 * kept in a field and handed to Lucky when a card is tapped.
 */
package com.ch.zhuangyuan.controller.homes;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.controller.base.HomeBase;
import com.ch.zhuangyuan.controller.other.Lucky;
import com.ch.zhuangyuan.remote.api.AccountApi;
import com.ch.zhuangyuan.remote.api.LuckyApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.VmAccount;
import com.ch.zhuangyuan.remote.model.VmLuckyIndex;

/**
 * 刮刮卡 tab: today's cards not scratched yet; a card opens Lucky.
 */
public class HomeLucky extends HomeBase {
    private TextView goldText;
    private LinearLayout listView;
    private TextView emptyText;
    /**
     * Last balance from fetchAccount; 0 until that request has succeeded.
     */
    private int gold;

    public static HomeLucky newInstance(Home home) {
        HomeLucky controller = new HomeLucky();
        controller.home = home;
        return controller;
    }

    @Override
    public int layoutId() {
        return R.layout.home_lucky;
    }

    @Override
    public void onInit() {
        super.onInit();
        goldText = findView(R.id.lucky_gold);
        listView = findView(R.id.lucky_list);
        emptyText = findView(R.id.lucky_empty);
    }

    /**
     * Reloads on every show, so a scratched card is gone when Lucky closes.
     */
    @Override
    public void onPageResume() {
        super.onPageResume();
        AccountApi.getInstance().fetchAccount().subscribe(new ApiCallback<VmAccount>(disposables) {
            @Override
            public void onSuccess(VmAccount vm) {
                gold = vm.goldAmount;
                goldText.setText("我的金币：" + gold);
            }
        });
        LuckyApi.getInstance().fetchLuckyIndex().subscribe(new ApiCallback<VmLuckyIndex>(disposables) {
            @Override
            public void onSuccess(VmLuckyIndex vm) {
                showCards(vm);
            }
        });
    }

    private void showCards(VmLuckyIndex vm) {
        // Old rows are removed first, so the list built on each resume does not pile onto the
        // previous one.
        listView.removeAllViews();
        for (VmLuckyIndex.VmLucky card : vm.list) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.home_lucky_item, listView, false);
            TextView title = row.findViewById(R.id.lucky_item_title);
            TextView prize = row.findViewById(R.id.lucky_item_prize);
            // Type 1 is a diamond card; any other type is shown as a gold card. A diamond card
            // with num 50 reads 最高50钻石.
            if (card.type == 1) {
                row.setBackgroundResource(R.drawable.lucky_card_diamond);
                title.setText("钻石卡");
                prize.setText("最高" + card.num + "钻石");
            } else {
                row.setBackgroundResource(R.drawable.lucky_card_gold);
                title.setText("金币卡");
                prize.setText("最高" + card.num + "金币");
            }
            // The lambda reads the gold field when the row is tapped, not when it is built, so a
            // balance that arrives after the cards is still passed to Lucky.
            row.setOnClickListener(v -> open(Lucky.newInstance(card, gold, false)));
            listView.addView(row);
        }
        // The empty text is visible only when the server returned no cards.
        emptyText.setVisibility(vm.list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
