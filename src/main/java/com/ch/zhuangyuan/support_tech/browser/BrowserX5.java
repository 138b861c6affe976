/*
 * Shows a web page in an X5WebView inside a fragment, with no JS bridge. onInit builds the action
 * bar, finds the views, installs the clients through initWebView and loads url. Links that
 * DeepLinkRouter.isHttpUrl rejects go to other apps, .apk downloads stay in the app, and other
 * downloads open externally. Back walks the web history before closing. The web view is destroyed
 * with the fragment's view, and getStatusHelper binds status views to the page body on first use.
 */
package com.ch.zhuangyuan.support_tech.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.ActionBarHelper;
import com.android.base.helper.StatusViewHelper;
import com.android.base.helper.ToastHelper;
import com.android.base.helper.ViewInflater;
import com.android.base.helper.download.DownloadHelper;
import com.android.base.util.StringUtils;
import com.android.base.x5.X5WebView;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.misc.DeepLinkRouter;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BrowserX5 extends BaseFragment {

    protected X5WebView webView;

    /**
     * Has no default; whatever it holds when onInit runs is passed to loadUrl.
     */
    protected String url;

    protected ProgressBar progressBar;

    protected View closeView;

    private String title;

    protected boolean hasRightButton;

    @Override
    public int layoutId() {
        return R.layout.browser_x5;
    }

    /**
     * The action bar is created first because goBackOrClose reads it, and the clients are
     * installed before the first loadUrl so that load is tracked.
     */
    @Override
    public void onInit() {
        actionBar = createActionBar();
        webView = findView(R.id.browser_x5_web);
        progressBar = findView(R.id.browser_x5_progress);
        initWebView();
        webView.loadUrl(url);
    }

    @Override
    public boolean onBackPressed() {
        goBackOrClose();
        return true;
    }

    /**
     * Destroyed when the view is torn down rather than in onDestroy, and nulled so the destroy
     * runs only once.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Created on the first call and reused afterwards, bound to the browser_x5_body view.
     */
    @Override
    public StatusViewHelper getStatusHelper() {
        if (statusHelper == null) {
            statusHelper = StatusViewHelper.of(findView(R.id.browser_x5_body));
        }
        return statusHelper;
    }

    /**
     * Protected for overriding; the fixed title, if set, is applied at creation, and the right
     * button is wired only when hasRightButton is already true.
     */
    protected ActionBarHelper.ActionBar createActionBar() {
        ActionBarHelper.ActionBar bar = ActionBarHelper.with(this);
        if (StringUtils.isNotEmpty(title)) {
            bar.setTitle(title);
        }
        bar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBackOrClose();
            }
        });
        if (hasRightButton) {
            bar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRightAction();
                }
            });
        } else {
            bar.hideRight();
        }
        return bar;
    }

    /**
     * Empty hook for subclasses, reached through the right action-bar button.
     */
    protected void onRightAction() {

    }

    /**
     * Protected so subclasses can install their own clients; onInit calls it before loading url.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // 100 hides the bar; any other value shows it again if hidden and updates the
                // progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String pageUrl) {

                // A link that isHttpUrl rejects is handed to an ACTION_VIEW intent; if no app
                // accepts it, the exception is caught and logged, and true is still returned so
                // the web view never tries to load it.
                if (!DeepLinkRouter.isHttpUrl(pageUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                return super.shouldOverrideUrlLoading(webView, pageUrl);
            }

        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Skipped when the fragment is detached; .apk files use the in-app downloader and
                // other types open through an ACTION_VIEW intent.
                if (!isAdded()) {
                    return;
                }
                if (downloadUrl.endsWith(".apk")) {
                    ToastHelper.show("");
                    DownloadHelper.getInstance().download(downloadUrl);
                } else {
                    Uri uri = Uri.parse(downloadUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Needs a non-null actionBar once history exists; the close button is looked up and wired only
     * on the first step back and then cached in closeView.
     */
    private void goBackOrClose() {
        if (webView.canGoBack()) {
            webView.goBack();
            if (closeView == null) {
                closeView = actionBar.findView(R.id.base_actionbar_close);
                closeView.setEnabled(true);
                closeView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        close();
                    }

                });
                ViewInflater.show(closeView);
            }
        } else {
            close();
        }
    }
}
