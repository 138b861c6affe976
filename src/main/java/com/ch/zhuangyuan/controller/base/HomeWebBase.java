/*
 * Base for home tabs that show a web page inside the app's browser fragment. It tells the page
 * when the tab is left and, on every resume after the first, resumes the web view and asks the
 * page to reload, using "webLeave" and "webReload" bridge messages. Back presses walk the web
 * history first and only then reach MainActivity's tryFinish.
 */
package com.ch.zhuangyuan.controller.base;

import com.android.base.util.ActionListener;
import com.ch.zhuangyuan.controller.MainActivity;
import com.ch.zhuangyuan.controller.homes.Home;
import com.ch.zhuangyuan.support_tech.browser.BrowserNoActionBar;
import com.ch.zhuangyuan.support_tech.browser.js.JsBridgeData;

/**
 * 首页webview
 */
public abstract class HomeWebBase extends BrowserNoActionBar {
    public Home home;
    private ActionListener backListener;
    /**
     * Skips the reload message on the first resume, when the page has only just started loading.
     */
    private boolean firstResume = true;
    private JsBridgeData reloadData = new JsBridgeData("webReload");
    private JsBridgeData leaveData = new JsBridgeData("webLeave");

    @Override
    public void onInit() {
        // Both flags are set before super.onInit() runs.
        setBackEnabled(false);
        setKeepInApp(true);
        super.onInit();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        if (!firstResume && webView != null) {
            webView.onResume();
            // The reload message is sent after webView.onResume(), so the page is running again
            // when it receives it.
            webView.send(reloadData.toJson());
        }
        firstResume = false;
        if (backListener != null) {
            backListener.back();
        }
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        if (webView != null) {
            // The leave message goes out before webView.onPause(), while the page can still handle
            // it.
            webView.send(leaveData.toJson());
            webView.onPause();
        }
    }

    @Override
    public boolean onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            ((MainActivity) hostActivity()).tryFinish();
        }
        return true;
    }

}
