/*
 * Shows the hash-rate page from two independent requests: one lists the tickets, the other gives
 * the total and the latest changes. Exchanging a ticket calls the server and then runs load again,
 * which clears and rebuilds both lists, so the rows follow the server's state. addRow inflates the
 * shared list row for both lists and returns its third text view.
 */
package com.ch.zhuangyuan.controller.page;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.DateHelper;
import com.android.base.helper.ToastHelper;
import com.android.base.net.BaseResponse;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.remote.api.TicketApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.VmRateInfo;
import com.ch.zhuangyuan.remote.model.VmTickets;

/**
 * 我的算力：the hash rate, the tickets to exchange for more, and the latest changes.
 */
public class ComputeAbilityPage extends BaseFragment {
    private TextView totalText;
    private LinearLayout ticketList;
    private LinearLayout rateList;

    public static ComputeAbilityPage newInstance() {
        return new ComputeAbilityPage();
    }

    @Override
    public int layoutId() {
        return R.layout.page_compute_ability;
    }

    @Override
    public void onInit() {
        titleBar().setTitle("我的算力");
        totalText = findView(R.id.rate_total);
        ticketList = findView(R.id.rate_tickets);
        rateList = findView(R.id.rate_list);
        load();
    }

    private void load() {
        TicketApi.getInstance().fetchRateDetail().subscribe(new ApiCallback<VmTickets>(disposables) {
            @Override
            public void onSuccess(VmTickets vm) {
                // Clearing first drops the old rows and their click listeners, so a load after an
                // exchange leaves no stale rows.
                ticketList.removeAllViews();
                for (VmTickets.Ticket ticket : vm.list) {
                    // The time slot of the row holds the action text: a ticket of rate 5 shows +5
                    // and 兑换, or 已兑换 once used.
                    TextView action = addRow(ticketList, "算力券", "+" + ticket.rate, ticket.used ? "已兑换" : "兑换");
                    // Only unused tickets get a listener, so a used one cannot be exchanged again
                    // from this page.
                    if (!ticket.used) {
                        action.setOnClickListener(v -> exchange(ticket));
                    }
                }
            }
        });
        TicketApi.getInstance().fetchRateList(0).subscribe(new ApiCallback<VmRateInfo>(disposables) {
            @Override
            public void onSuccess(VmRateInfo vm) {
                // The total comes from the changes request, not from the tickets request.
                totalText.setText(String.valueOf(vm.hashRate));
                rateList.removeAllViews();
                for (VmRateInfo.Item item : vm.list) {
                    addRow(rateList, item.title, "+" + item.amount, DateHelper.format(item.createTime, "MM-dd HH:mm"));
                }
            }
        });
    }

    private void exchange(VmTickets.Ticket ticket) {
        TicketApi.getInstance().exchangeTicket(ticket.id).subscribe(new ApiCallback<BaseResponse>(disposables) {
            @Override
            public void onSuccess(BaseResponse response) {
                // A response that reports failure shows the server's message instead. load runs in
                // both cases, so the ticket's new state comes from the server.
                ToastHelper.show(response.isSuccess() ? "兑换成功，算力+" + ticket.rate : response.message);
                load();
            }
        });
    }

    /**
     * A row of title, value and a third text, which is returned.
     */
    private TextView addRow(LinearLayout list, String title, String value, String third) {
        View row = LayoutInflater.from(getContext()).inflate(R.layout.page_list_item, list, false);
        ((TextView) row.findViewById(R.id.list_item_title)).setText(title);
        ((TextView) row.findViewById(R.id.list_item_value)).setText(value);
        TextView thirdView = row.findViewById(R.id.list_item_time);
        thirdView.setText(third);
        list.addView(row);
        return thirdView;
    }
}
