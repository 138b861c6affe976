package com.ch.zhuangyuan.controller.settings;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.android.base.application.AppInfo;
import com.android.base.controller.BaseFragment;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.misc.UrlHelper;
import com.ch.zhuangyuan.support_tech.browser.BrowserManor;

import java.util.Locale;

/**
* 关于页面
* */
public class About extends BaseFragment implements View.OnClickListener {

    public static About newInstance() {
        return new About();
    }

    @SuppressLint("")
    @Override
    public void onInit() {
        titleBar().setTitle("");

        TextView versionTv = findView(R.id.version);
        versionTv.setText(String.format(Locale.CHINA, "", "1.0.2"));


        TextView agreement = findView(R.id.agreement);
        TextView privacy = findView(R.id.privacy);
        agreement.setOnClickListener(this);
        privacy.setOnClickListener(this);

        TextView tip = findView(R.id.tip);
        // The company name comes from the shared AppInfo singleton, and the rights notice follows
        // on a second line.
        tip.setText(AppInfo.getInstance().companyName() + "\n@All Rights Reserved.");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agreement:
                // The page path goes through UrlHelper.buildApiUrl, and the result opens in a new
                // BrowserManor.
                open(BrowserManor.newInstance(UrlHelper.buildApiUrl("agreement.html")));
                break;
            case R.id.privacy:
                open(BrowserManor.newInstance(UrlHelper.buildApiUrl("privacy.html")));
                break;
        }
    }

    @Override
    public int layoutId() {
        return R.layout.about;
    }
}
