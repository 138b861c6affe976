/*
 * Shows the PPB balance and its change history as a list that grows page by page. Each loadMore
 * request passes lastTime, the createTime of the oldest row shown so far, and appends the rows it
 * gets; the more button repeats the request.
 */
package com.ch.zhuangyuan.controller.page;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.DateHelper;
import com.android.base.helper.NumberHelper;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.remote.api.TicketApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.VmDecInfo;

/**
 * 我的PPB：the balance and its changes, 20 at a time.
 */
public class DecPage extends BaseFragment {
    private TextView totalText;
    private LinearLayout listView;
    private TextView moreView;
    /**
     * 0 before the first page; afterwards the createTime of the last row appended.
     */
    private long lastTime;

    public static DecPage newInstance() {
        return new DecPage();
    }

    @Override
    public int layoutId() {
        return R.layout.page_dec;
    }

    @Override
    public void onInit() {
        titleBar().setTitle("我的PPB");
        totalText = findView(R.id.dec_total);
        listView = findView(R.id.dec_list);
        moreView = findView(R.id.dec_more);
        moreView.setOnClickListener(v -> loadMore());
        loadMore();
    }

    /**
     * The changes older than the last one shown (all the newest at first).
     */
    private void loadMore() {
        TicketApi.getInstance().fetchDecList(lastTime).subscribe(new ApiCallback<VmDecInfo>(disposables) {
            @Override
            public void onSuccess(VmDecInfo vm) {
                // dec and amount are divided by 100 before formatting: a dec of 12345 shows as
                // 123.45. The total is rewritten on every page.
                totalText.setText(NumberHelper.format(vm.dec / 100.0));
                for (VmDecInfo.Item item : vm.list) {
                    View row = LayoutInflater.from(getContext()).inflate(R.layout.page_list_item, listView, false);
                    ((TextView) row.findViewById(R.id.list_item_title)).setText(item.title);
                    ((TextView) row.findViewById(R.id.list_item_value)).setText("+" + NumberHelper.format(item.amount / 100.0));
                    ((TextView) row.findViewById(R.id.list_item_time)).setText(DateHelper.format(item.createTime, "MM-dd HH:mm"));
                    listView.addView(row);
                    // Rows are appended, not cleared, and lastTime moves to each row in turn,
                    // ending on the last one of the page.
                    lastTime = item.createTime;
                }
                // A page shorter than 20 is taken as the end and hides the button; a full page of
                // 20 keeps it.
                moreView.setVisibility(vm.list.size() < 20 ? View.GONE : View.VISIBLE);
            }
        });
    }
}
