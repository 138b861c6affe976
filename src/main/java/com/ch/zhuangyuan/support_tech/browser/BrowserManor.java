/*
 * Hosts a web page in a fragment and connects it to native code through a JS bridge. onInit builds
 * the action bar, finds the web view and progress bar, installs the clients, loads url, and then
 * shows a retry view if the network is down. Tapped links go to DeepLinkRouter first and then to
 * the bridge client. Messages reaching the default bridge handler are parsed and run by
 * JsBridgeData. Back walks the web history before closing the fragment. reloadWithUser rewrites
 * the user parameters in url and clears the history once that page has finished loading.
 */
package com.ch.zhuangyuan.support_tech.browser;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.ActionBarHelper;
import com.android.base.helper.NetworkHelper;
import com.android.base.helper.ToastHelper;
import com.android.base.helper.ViewInflater;
import com.android.base.helper.download.DownloadHelper;
import com.android.base.jsbridge.BridgeWebView;
import com.android.base.jsbridge.BridgeWebViewClient;
import com.android.base.jsbridge.CallBackFunction;
import com.android.base.util.StringUtils;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.misc.DeepLinkRouter;
import com.ch.zhuangyuan.misc.UrlBuilder;
import com.ch.zhuangyuan.support_tech.browser.js.JsBridgeData;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class BrowserManor extends BaseFragment {

    /**
     * Nulled in onDestroy, so loadPage and reloadWithUser check it before use.
     */
    protected BridgeWebView webView;

    /**
     * Set by newInstance and replaced by reloadWithUser; onPageFinished compares finished pages
     * against it.
     */
    protected String url = "";

    public static BrowserManor newInstance(String url) {
        BrowserManor f = new BrowserManor();
        f.url = url;
        f.prepareArguments();
        return f;
    }
    private ProgressBar progressBar;

    protected View closeView;

    /**
     * Returns this so it can be chained after newInstance; the value is passed to
     * DeepLinkRouter.route for every intercepted link.
     */
    public BrowserManor setKeepInApp(boolean keepInApp) {
        this.keepInApp = keepInApp;
        return this;
    }

    protected boolean keepInApp = false;

    private String title;

    /**
     * Read only in createActionBar, so it has to be set before onInit runs to take effect.
     */
    protected boolean hasRightButton;

    /**
     * Set by reloadWithUser and cleared in onPageFinished once the reloaded url finishes, so Back
     * cannot lead to pages loaded before the reload.
     */
    private boolean clearHistoryPending;

    @Override
    public int layoutId() {
        return R.layout.bridge_browser;
    }

    private JsBridgeData bridgeData;

    /**
     * The order matters: the action bar exists before any page callback reads it, and the clients
     * are installed before loadPage so the first load is already tracked.
     */
    @Override
    public void onInit() {
        actionBar = createActionBar();
        webView = findView(R.id.browser_js_web);
        progressBar = findView(R.id.browser_js_progress);
        setupWebView();
        loadPage();
        updateNetworkState();
    }

    protected void loadPage() {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Checks only once, at init; tapping the retry view reloads url only when a connection is
     * back, otherwise the view stays shown.
     */
    private void updateNetworkState(){
        if(NetworkHelper.get(getContext()).isDisconnected()) {
            View view = findView(R.id.network_none);
            if (view == null) {
                return;
            }
            ViewInflater.show(view);
            view.setOnClickListener(v -> {
                if (!NetworkHelper.get(getContext()).isDisconnected()) {
                    ViewInflater.hide(view);
                    webView.loadUrl(url);
                }
            });
        }
    }

    private void setupWebView() {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 means the load is done and the bar is hidden; any other value shows the bar
                // again, so a later navigation after a finished one displays progress anew.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String pageTitle) {
                super.onReceivedTitle(webView, pageTitle);
                if (StringUtils.isEmpty(title) && actionBar != null && pageTitle != null && !pageTitle.startsWith("http")) {
                    actionBar.setTitle(pageTitle);
                }
            }

        });

        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String pageUrl) {

                // The deep-link router gets the first chance; when it handles the link the web
                // view does not load it.
                if (DeepLinkRouter.route(BrowserManor.this, pageUrl, keepInApp)) {
                    return true;
                }

                if (!DeepLinkRouter.isHttpUrl(pageUrl) && !pageUrl.startsWith("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Links not consumed above get the bridge client's own handling.
                return super.shouldOverrideUrlLoading(webView, pageUrl);
            }

            @Override
            public void onPageFinished(WebView webView, String pageUrl) {
                super.onPageFinished(webView, pageUrl);
                // Matching on url means a redirect or intermediate page finishing first does not
                // clear the history too early.
                if (clearHistoryPending && StringUtils.isEqual(pageUrl, url)) {
                    BrowserManor.this.webView.clearHistory();
                    clearHistoryPending = false;
                }
            }

        });
        webView.setDownloadListener(this::onDownloadStart);
        webView.setDefaultHandler(this::callJsBridge);
    }

    /**
     * Ignored once the fragment is detached, since the intent needs a host; .apk links go to the
     * in-app DownloadHelper and any other file goes to an ACTION_VIEW intent.
     */
    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, final long contentLength) {
        if (!isAdded()) {
            return;
        }
        if (url.endsWith(".apk")) {
            ToastHelper.show("");
            DownloadHelper.getInstance().download(url);
        } else {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }


    /**
     * Unparseable JSON yields an empty JsBridgeData whose func is null, so dispatch then does
     * nothing.
     */
    private void callJsBridge(String message, CallBackFunction callback) {
        JsBridgeData.parse(message).dispatch(this, callback, bridgeData);
    }


    /**
     * Protected so subclasses can return null; code that reads actionBar in this class checks for
     * null first.
     */
    protected ActionBarHelper.ActionBar createActionBar() {
        ActionBarHelper.ActionBar bar = ActionBarHelper.with(this);
        if (StringUtils.isNotEmpty(title)) {
            bar.setTitle(title);
        }
        bar.setOnBackClickListener(this::onBackClick);
        if (hasRightButton) {
            bar.setOnRightClickListener(this::onRightClick);
        } else {
            bar.hideRight();
        }
        return bar;
    }

    private void onBackClick(View view) {
        goBackOrClose();
    }

    private void onRightClick(View view) {
        onRightAction();
    }

    /**
     * Empty hook that subclasses override; it runs only when hasRightButton was true at
     * createActionBar time.
     */
    protected void onRightAction() {

    }

    /**
     * Called after a successful login from the page; e.g. a url carrying userId and accessKey gets
     * both replaced with App's current values before the reload.
     */
    public void reloadWithUser() {
        if (webView != null && StringUtils.isNotEmpty(url)) {
            url = UrlBuilder.from(url)
                    .replaceParam("userId", App.userId())
                    .replaceParam("accessKey", App.user().getAccessKey())
                    .getUrl();
            clearHistoryPending = true;
            webView.loadUrl(url);
        }
    }

    /**
     * Always consumes Back so the fragment decides between going back in history and closing.
     */
    @Override
    public boolean onBackPressed() {
        goBackOrClose();
        return true;
    }

    /**
     * After the first step back, the close button is looked up once, wired and cached in
     * closeView; without an action bar only the history step happens.
     */
    private void goBackOrClose() {
        if (webView.canGoBack()) {
            webView.goBack();
            if (closeView == null && actionBar != null) {
                closeView = actionBar.findView(R.id.base_actionbar_close);
                closeView.setEnabled(true);
                closeView.setOnClickListener(this::onCloseClick);
                ViewInflater.show(closeView);
            }
        } else {
            close();
        }
    }

    private void onCloseClick(View view) {
        close();
    }

    /**
     * Destroys the web view with the fragment and drops the reference so later calls skip it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
