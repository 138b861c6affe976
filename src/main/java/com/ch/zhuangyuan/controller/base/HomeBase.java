/*
 * Shared base for native home tabs: turns off the default back behaviour, sends a back press to
 * the host MainActivity's tryFinish, and runs an optional listener on every page resume. The host
 * must be a MainActivity, or the cast in onBackPressed fails.
 */
package com.ch.zhuangyuan.controller.base;

import com.android.base.controller.BaseFragment;
import com.android.base.util.ActionListener;
import com.ch.zhuangyuan.controller.MainActivity;
import com.ch.zhuangyuan.controller.homes.Home;

public abstract class HomeBase extends BaseFragment {
    public Home home;
    private ActionListener backListener;

    @Override
    public void onInit() {
        setBackEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        ((MainActivity) hostActivity()).tryFinish();
        // Returning true marks the back press as handled, so the default handling does not also
        // run.
        return true;
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        if (backListener != null) {
            // Runs on every resume, not just the first, for as long as a listener is set.
            backListener.back();
        }
    }

    public void setBackListener(ActionListener backListener) {
        this.backListener = backListener;
    }

}
