/*
 * A base browser screen that hosts a BridgeWebView, built on the com.tencent.smtt WebView classes,
 * with a default JS bridge handler, a progress bar, page titles and optional pull-to-refresh.
 * onCreate builds the views, attaches the chrome client, the WebView client, the onSetupWebView
 * hook and the bridge handler in that order, loads url if it is already set, then calls
 * onPostInit. Subclasses adjust behaviour through hook methods: a boolean hook that returns true
 * takes over that event and skips the base handling. Back navigation walks the WebView history and
 * shows a close button the first time there is history.
 */
package com.meltezo.adsdkgroup.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.helper.UrlSchemeUtils;
import com.meltezo.adsdkgroup.js.JsBridgeData;
import com.android.base.util.StringUtils;
import com.meltezo.adsdkgroup.utils.ViewUtils;
import com.android.base.jsbridge.BridgeHandler;
import com.android.base.jsbridge.BridgeWebView;
import com.android.base.jsbridge.BridgeWebViewClient;
import com.android.base.jsbridge.CallBackFunction;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class BrowserBaseActivity extends AppCompatActivity {
    public RelativeLayout vParentView;
    public RelativeLayout vBodyView;
    protected TextView titleText;
    protected BridgeWebView webView;
    protected String url;
    /**
     * When non-empty, it replaces every received page title.
     */
    private String fixedTitle;
    protected ProgressBar progressBar;
    protected SwipeRefreshLayout refreshLayout;
    protected View closeButton;
    /**
     * Tracks the page last started, unless the onPageStarted hook claims that event.
     */
    protected String currentUrl = "";
    protected String jsFunction;
    /**
     * Passed along unchanged to each JS bridge action.
     */
    protected JsBridgeData bridgeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_browser_base);
        initViews();
    }

    private void initViews() {

        TextView actionback = findViewById(R.id.actionbar_up);
        actionback.setEnabled(true);
        actionback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        vParentView = findViewById(R.id.browser_txw);
        vBodyView = findViewById(R.id.browser_js_body);
        titleText = findViewById(R.id.actionbar_title);
        // Created in code and inserted at index 0, so it is drawn beneath the body view's other
        // children, such as the progress bar.
        webView = new BridgeWebView(this);
        vBodyView.addView(webView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar =  findViewById(R.id.browser_js_progress);
        setupRefresh();
        initWebView();
        // url is loaded here only if it is already non-empty when onCreate runs.
        if (StringUtils.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
        onPostInit();
    }

    protected void onPostInit() {
    }

    @Override
    protected void onDestroy() {
        // Detached from its parent before destroy, and destroyed before super.onDestroy.
        vBodyView.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }

    /**
     * 初始化 WebView 相关设置
     */
    protected void initWebView() {
        if (webView == null) {
            return;
        }

        // onSetupWebView runs after both clients are set so a subclass can adjust or replace them.
        // The bridge handler is registered last.
        setupChromeClient();
        setupWebViewClient();
        onSetupWebView();
        registerJsHandler();
    }

    protected void registerJsHandler(){
        webView.setDefaultHandler(new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Remembers the func of the latest message, then runs its action with this
                // activity and the bridge's callback.
                JsBridgeData jsBridgeData = JsBridgeData.toModel(data);
                jsFunction = jsBridgeData.func;
                jsBridgeData.action(BrowserBaseActivity.this, function, bridgeData, false);
            }
        });
    }

    protected void setupWebViewClient() {
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (BrowserBaseActivity.this.shouldOverrideUrlLoading(url)) {
                    return true;
                }
                if (UrlSchemeUtils.openScheme(BrowserBaseActivity.this, url)) {
                    return true;
                }
                if (!UrlSchemeUtils.isHttpUrl(url) && !url.startsWith("ne://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Non-http URLs are consumed even when no app could open them, so the WebView
                    // never tries to load them itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!BrowserBaseActivity.this.onPageStarted(view, url, favicon)) {
                    BrowserBaseActivity.this.currentUrl = url;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Stops the refresh spinner on an error so it does not stay visible after a failed
                // reload.
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                BrowserBaseActivity.this.onPageFinished(view, url);
            }
        });

        webView.setOnScrollChangedListener(new BridgeWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (refreshLayout == null) return;
                // Pull-to-refresh is enabled only while the page is scrolled to the very top and
                // canRefresh allows it.
                if (t == 0 && canRefresh()) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    protected boolean canRefresh() {
        // Defaults to false, which keeps pull-to-refresh disabled unless a subclass overrides it.
        return false;
    }

    protected void setupChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                if (BrowserBaseActivity.this.onProgressChanged(webView, progress)) {
                    return;
                }
                if (progressBar == null) return;
                // At 100 the bar hides. Any lower value shows it again and updates it, so a new
                // load re-displays the bar.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                if (BrowserBaseActivity.this.onReceivedTitle(webView, s)) {
                    return;
                }
                if (StringUtils.isEmpty(fixedTitle)) {
                    if (titleText != null && s != null && !s.startsWith("http")) {
                        titleText.setText(s);
                    }
                } else if (StringUtils.isNotEmpty(fixedTitle))
                    titleText.setText(fixedTitle);

            }
        });
    }

    protected void onSetupWebView() {
    }

    private void setupRefresh() {
        refreshLayout = findViewById(R.id.refresh);
        // The refresh layout is optional; without it the refresh callbacks and scroll toggling all
        // do nothing.
        if (refreshLayout == null) return;
        refreshLayout.setColorSchemeResources(R.color.sdk_color);
        refreshLayout.setEnabled(canRefresh());
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                webView.reload();
                // The spinner is cleared after 1000 ms whether or not the reload has finished.
                // onPageFinished and onReceivedError also clear it.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    protected void goBack() {
        // While history exists, back goes back one page; with no history, back closes the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack();
            // The close button is looked up and wired only once, on the first back navigation, so
            // from then on the user can leave without unwinding the whole history.
            if (closeButton == null) {
                closeButton = findViewById(R.id.actionbar_close);
                closeButton.setEnabled(true);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrowserBaseActivity.this.finish();
                    }
                });
                ViewUtils.show(closeButton);

            }
        } else {
            finish();
        }
    }

    public boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        return false;
    }

    /**
     * These hooks default to false; a subclass returns true to take over that event and suppress
     * the base handling around it.
     */
    public boolean onPageFinished(WebView view, String url) {
        return false;
    }

    public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
        return false;
    }

    public boolean onProgressChanged(WebView webView, int progress) {
        return false;
    }

    public boolean onReceivedTitle(WebView webView, String s) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(String url) {
        return false;
    }
}
