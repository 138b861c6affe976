/*
 * Home tab that shows an in-app web page on how to earn money, built on the shared home web base.
 * Just before the base loads a page, it sets the address to the API URL for "howEarn.html", and on
 * init it sets the action bar title to a fixed text.
 */
package com.ch.zhuangyuan.controller.homes;

import android.widget.TextView;

import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.misc.UrlHelper;
import com.ch.zhuangyuan.controller.base.HomeWebBase;

public class HomeHowGetMoney extends HomeWebBase {
    public static HomeHowGetMoney newInstance(Home home) {
        HomeHowGetMoney controller = new HomeHowGetMoney();
        controller.home = home;
        return controller;
    }

    @Override
    public int layoutId() {
        return R.layout.home_how_eran;
    }

    @Override
    public void onInit() {
        super.onInit();
        TextView tv_title = findView(R.id.base_actionbar_title);
        tv_title.setText("");
    }

    @Override
    protected void loadPage() {
        // Assigned before super.loadPage() so the base loads this address.
        url = UrlHelper.buildApiUrl("howEarn.html");
        super.loadPage();
    }
}
