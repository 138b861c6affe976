/*
 * Home tab that runs a web game in a bridge-enabled WebView. onInit chooses the page by
 * environment and config, loads it with a timestamp parameter, and schedules a user dialog two
 * seconds later. The WebView client sends links to the deep-link router or external apps, removes
 * the loading overlay five seconds after a page finishes unless a "pageLoaded" bridge message
 * removes it sooner, and cancels the load on SSL errors. Resume and pause send the page
 * "webReload" and "webLeave" messages, and each resume also checks the network and offers a retry.
 */
package com.ch.zhuangyuan.controller.homes;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.android.base.helper.NetworkHelper;
import com.android.base.helper.ToastHelper;
import com.android.base.helper.ViewInflater;
import com.android.base.helper.download.DownloadHelper;
import com.android.base.jsbridge.BridgeWebView;
import com.android.base.jsbridge.BridgeWebViewClient;
import com.android.base.jsbridge.CallBackFunction;
import com.android.base.net.ServerConfig;
import com.android.base.util.StringUtils;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.misc.DeepLinkRouter;
import com.ch.zhuangyuan.misc.UrlHelper;
import com.ch.zhuangyuan.common.misc.analytics.AnalyticsLogger;
import com.ch.zhuangyuan.controller.base.HomeBase;
import com.ch.zhuangyuan.remote.model.VmConf;
import com.ch.zhuangyuan.support_tech.browser.js.JsBridgeData;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

public class HomeGame extends HomeBase {
    protected BridgeWebView webView;
    private ViewGroup containerView;
    private JsBridgeData reloadData = new JsBridgeData("webReload");
    private JsBridgeData leaveData = new JsBridgeData("webLeave");
    /**
     * Skips the reload message on the first resume, right after the initial load has started.
     */
    private boolean firstResume = true;
    private View loadingView;
    /**
     * Passed as the third argument of every non-"pageLoaded" bridge dispatch.
     */
    private JsBridgeData jsHandlerData;

    public static HomeGame newInstance(Home home) {
        HomeGame controller = new HomeGame();
        controller.home = home;
        return controller;
    }

    @Override
    public int layoutId() {
        return R.layout.home_game;
    }

    @Override
    public void onInit() {
        super.onInit();
        containerView = findView(R.id.home_game);
        webView = findView(R.id.browser_js_web);
        loadingView = findView(R.id.loading);
        setupWebView();
        // In production the remote flag picks a hosted page over the copy bundled in the assets;
        // any other environment loads the game from the configured base URL.
        if (StringUtils.isEqual(ServerConfig.getEnvironment(), "production")){
            if (VmConf.get().remote) {
                String url = UrlHelper
                        .buildUrlBuilder("https://piggame.company.example/index.html")
                        .addParam("time",System.currentTimeMillis())
                        .getUrl();
                webView.loadUrl(url);
            } else {
                String url = UrlHelper
                        .buildUrlBuilder("file:////android_asset/web/index.html")
                        .addParam("time",System.currentTimeMillis())
                        .getUrl();
                webView.loadUrl(url);
            }
        } else {
            String url = UrlHelper
                    .buildUrlBuilder(ServerConfig.getBaseUrl() + "piggame/index.html")
                    .addParam("time",System.currentTimeMillis())
                    .getUrl();
            webView.loadUrl(url);
        }

        // Runs two seconds after init, on the root view's handler.
        rootView().postDelayed(() -> showNewUserDialog(), 2000);
    }

    private void showNewUserDialog() {
        // The dialog appears only when the config reports newUser as false.
        if (!VmConf.get().newUser) {
            com.ch.zhuangyuan.views.dialog.user.UserDialog.show(this);
        }
    }

    private void updateNetworkView() {
        //检测网络是否连接
        if (NetworkHelper.get(getContext()).isDisconnected()) {
            View view = findView(R.id.network_none);
            // A layout without the offline view skips this check quietly.
            if (view == null)
                return;
            ViewInflater.show(view);
            view.setOnClickListener(clicked -> onRetryClick(view, clicked));
        }
    }

    private void onRetryClick(View networkView, View clicked) {
        // A click while still offline leaves the offline view in place and does not reload.
        if (!NetworkHelper.get(getContext()).isDisconnected()) {
            ViewInflater.hide(networkView);
            reloadWeb();
        }
    }

    private void setupWebView() {
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links the deep-link router accepts are consumed here and never loaded in the web
                // view.
                if (DeepLinkRouter.route(HomeGame.this, url, true)) {
                    return true;
                } else if (!DeepLinkRouter.isHttpUrl(url) && !url.startsWith("")) {
                    // Non-HTTP URLs are handed to the system as a view intent; a failure to start
                    // an activity is only printed, and the link is still treated as handled.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        HomeGame.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingView != null) {
                    // The overlay stays five seconds after the page finishes, giving the page time
                    // to render first.
                    view.postDelayed(() -> hideLoading(), 5000);
                }
            }

            private void hideLoading() {
                HomeGame.this.hideLoading();
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops the load rather than continuing past the
                // certificate error.
                handler.cancel();
            }
        });

        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
                onDownload(url, userAgent, contentDisposition, mimeType, contentLength));

        webView.setDefaultHandler((data, callback) ->
                onJsMessage(data, callback));
    }

    private void onDownload(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // Downloads that arrive after the fragment has left its activity are dropped.
        if (!isAdded()) {
            return;
        }
        // Only URLs ending in ".apk" go to the in-app download helper; all others open in an
        // outside app.
        if (url.endsWith(".apk")) {
            ToastHelper.show("");
            DownloadHelper.getInstance().download(url);
        } else {
            Uri uri = Uri.parse(url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    private void onJsMessage(String message, CallBackFunction callback) {
        JsBridgeData data = JsBridgeData.parse(message);
        // "pageLoaded" marks the first real load and removes the overlay at once; any other
        // function is dispatched with this fragment and the callback.
        if (StringUtils.isEqual(data.func, "pageLoaded")) {
            //首次正式加载完成
            hideLoading();
        } else {
            data.dispatch(HomeGame.this, callback, jsHandlerData);
        }
    }

    /**
     * Can be reached from the bridge message and from the delayed task; nulling the field makes
     * every call after the first do nothing.
     */
    private synchronized void hideLoading() {
        try {
            if (loadingView != null) {
                containerView.removeView(loadingView);
                loadingView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        if (!firstResume && webView != null) {
            webView.onResume();
            // The page is resumed before the reload message so it can act on it.
            webView.send(reloadData.toJson());
        }
        firstResume = false;
        // Runs on every resume, so the offline view can appear after coming back to the tab.
        updateNetworkView();
        AnalyticsLogger.logPage("");
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        if (webView != null) {
            // The leave message is sent before the web view is paused, while the page still runs.
            webView.send(leaveData.toJson());
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The web view is destroyed before super.onDestroy.
            webView.destroy();
        }
        super.onDestroy();
    }

    public void reloadWeb() {
        if (webView != null) {
            webView.reload();
        }
    }

}
