/*
 * Shows the income tab's totals. onInit finds the three text views and wires the records link, and
 * each onPageResume fetches fresh figures and writes them into those views.
 */
package com.ch.zhuangyuan.controller.homes;

import android.widget.TextView;

import com.android.base.helper.NumberHelper;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.controller.base.HomeBase;
import com.ch.zhuangyuan.controller.other.IncomeIndex;
import com.ch.zhuangyuan.remote.api.AppApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.VmConf;
import com.ch.zhuangyuan.remote.model.VmIncome;

/**
 * 收益 tab: gold, apprentices and what they brought in (partners see their earnings); the
 * records are on IncomeIndex.
 */
public class HomeIncome extends HomeBase {
    private TextView goldText;
    private TextView incomeText;
    private TextView prenticeText;

    public static HomeIncome newInstance(Home home) {
        HomeIncome controller = new HomeIncome();
        controller.home = home;
        return controller;
    }

    @Override
    public int layoutId() {
        return R.layout.home_income;
    }

    @Override
    public void onInit() {
        super.onInit();
        goldText = findView(R.id.income_gold);
        incomeText = findView(R.id.income_total);
        prenticeText = findView(R.id.income_prentice);
        findView(R.id.income_records).setOnClickListener(v -> open(IncomeIndex.newInstance()));
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Partners get their numbers from the earnings endpoint, others from the income page
        // endpoint. Both answer with a VmIncome, so one callback fills the views either way.
        AppApi api = AppApi.getInstance();
        (VmConf.get().isPartner ? api.fetchEarningsDetail() : api.fetchIncomePage())
                .subscribe(new ApiCallback<VmIncome>(disposables) {
                    @Override
                    public void onSuccess(VmIncome vm) {
                        goldText.setText(String.valueOf(vm.gold));
                        // totalIncome is divided by 10000 before formatting, so 123400 becomes
                        // 12.34.
                        incomeText.setText(NumberHelper.format(vm.totalIncome / 10000f));
                        prenticeText.setText(String.valueOf(vm.prenticeCount));
                    }
                });
    }
}
