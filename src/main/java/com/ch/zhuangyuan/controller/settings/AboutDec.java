/*
 * Shows a static description page: it only sets the title bar and supplies the about_dec layout,
 * with no click handling or data loading.
 */
package com.ch.zhuangyuan.controller.settings;

import com.android.base.controller.BaseFragment;
import com.ch.zhuangyuan.R;

/**
* 关于页面
* */
public class AboutDec extends BaseFragment {

    public static AboutDec newInstance() {
        return new AboutDec();
    }

    @Override
    public void onInit() {
        titleBar().setTitle("");
    }

    @Override
    public int layoutId() {
        return R.layout.about_dec;
    }
}
