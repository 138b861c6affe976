/*
 * Shows the user's income records as a paged list loaded 15 at a time. onInit wires a linear
 * recycler whose load-more listener calls loadIncome(false), creates the backing list inside the
 * adapter, then requests page one. loadIncome keeps the next page number in page: a non-empty
 * response appends its rows and advances page, while an empty response sets page to -1 so that
 * load-more stops until a refresh. Each row converts stored amounts by dividing them by 10000. For
 * partners, the last column shows partner income instead of the total.
 */
package com.ch.zhuangyuan.controller.other;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.DateHelper;
import com.android.base.helper.NumberHelper;
import com.android.base.net.exception.ApiException;
import com.android.base.util.ActionListener;
import com.android.base.util.CollectionUtils;
import com.android.base.view.RecyclerView;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.remote.api.AppApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.VmConf;
import com.ch.zhuangyuan.remote.model.VmIncomeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 我的收益
 */

public class IncomeIndex extends BaseFragment {

    private List<VmIncomeItem> items;
    /**
     * Next page to request, starting at 1. The value -1 means an earlier request came back empty.
     */
    private int page = 1;
    RelativeLayout teamIndexLayout;
    TextView emptyTip;
    TextView totalText;
    RecyclerView recycler;

    public static IncomeIndex newInstance() {
        return new IncomeIndex();
    }

    @Override
    public void onInit() {
        titleBar().setTitle("我的收益");
        teamIndexLayout = findView(R.id.team_index);
        emptyTip = findView(R.id.none_tip);
        totalText = findView(R.id.tv_total);
        recycler = findView(R.id.income_index_recycler);

        if (VmConf.get().isPartner) {
            totalText.setText("多级收益");
        }

        recycler
                .linear()
                .onLoadMore(new ActionListener() {
                    @Override
                    public void back() {
                        loadIncome(false);
                    }
                })
                .setAdapter(new RecyclerView.SimpleAdapter<VmIncomeItem, IncomeItemHolder>(items = new ArrayList<>(),
                        new RecyclerView.HolderFactory<IncomeItemHolder>() {
                            @Override
                            public IncomeItemHolder back(ViewGroup viewGroup, int viewType) {
                                return new IncomeItemHolder(viewGroup, R.layout.income_index__item);
                            }
                        }));

        loadIncome(true);
    }

    public void loadIncome(final boolean refresh) {
        // A refresh resets page before the -1 check, so it always fetches even after the list was
        // exhausted.
        if (refresh) {
            page = 1;
        }
        // -1 marks that every page has been loaded
        if (-1 == page) {
            return;
        }
        // Requests 15 records per page.
        AppApi.getInstance().fetchContributeRecords(page, 15).subscribe(new ApiCallback<List<VmIncomeItem>>(disposables) {
            @Override
            public void onStart() {
                super.onStart();
                // Only load-more requests show the loading dialog; a refresh returns before it.
                if (refresh) {
                    return;
                }
                IncomeIndex.this.loading().show();
            }

            @Override
            public void onSuccess(List<VmIncomeItem> response) {
                IncomeIndex.this.loading().hide();
                recycler.setLoading(false);
                // With 15 rows on page 1, page becomes 2. If page 3 comes back empty, page becomes
                // -1 and later load-more calls return immediately.
                if (CollectionUtils.isNotEmpty(response)) {
                    if (refresh) {
                        items.clear();
                    }
                    items.addAll(response);
                    recycler.getAdapter().notifyDataSetChanged();
                    page++;
                } else {
                    // An empty refresh does not clear items, so the old rows stay visible while
                    // further paging stops.
                    page = -1;
                }
                updateEmptyTip();
            }

            @Override
            public void onFailure(ApiException ex) {
                // Leaves page unchanged, so the next load-more retries the same page.
                super.onFailure(ex);
                IncomeIndex.this.loading().hide();
                recycler.setLoading(false);
            }

        });
    }

    /**
     * Runs only after a successful response, so before then the tip keeps its layout's default
     * visibility.
     */
    private void updateEmptyTip() {
        if (CollectionUtils.isEmpty(items)) {
            emptyTip.setVisibility(View.VISIBLE);
        } else {
            emptyTip.setVisibility(View.GONE);
        }
    }

    @Override
    public int layoutId() {
        return R.layout.income_index;
    }

    private class IncomeItemHolder extends RecyclerView.BaseViewHolder {
        TextView dateText;
        TextView discipleIncomeText;
        TextView apprenticeIncomeText;
        TextView totalIncomeText;

        IncomeItemHolder(ViewGroup parent, int resId) {
            super(parent, resId);
        }

        @Override
        public void findViews() {
            dateText = findView(R.id.date);
            apprenticeIncomeText = findView(R.id.apprentice_income);
            discipleIncomeText = findView(R.id.tusun_income);
            totalIncomeText = findView(R.id.total_income);
        }

        @Override
        public void bind(int i) {
            VmIncomeItem item = getItem(i);
            dateText.setText(DateHelper.format(item.createTime, "MM-dd"));
            // The 1f factor keeps the division in floating point, so a stored 12345 becomes 1.2345
            // before NumberHelper formats it.
            apprenticeIncomeText.setText(NumberHelper.format(item.prenticeMoney * 1f / 10000));
            discipleIncomeText.setText(NumberHelper.format(item.discipleMoney * 1f / 10000));

            // Matches the header that onInit renames for partners, showing partnerMoney instead of
            // total.
            if (VmConf.get().isPartner) {
                totalIncomeText.setText(NumberHelper.format(item.partnerMoney * 1f / 10000));
            } else {
                totalIncomeText.setText(NumberHelper.format(item.total * 1f / 10000));
            }
        }
    }
}
