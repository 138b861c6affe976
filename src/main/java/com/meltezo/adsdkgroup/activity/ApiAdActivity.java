/*
 * Shows an ad page in a NativeWebView. The url and an optional title come from intent extras, and
 * a progress bar follows page loading. Downloads are split between the SDK's DownloadManager and
 * other apps. The back arrow steps back through page history and finishes the activity when there
 * is none, revealing a close button the first time it steps back.
 */
package com.meltezo.adsdkgroup.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.meltezo.adsdkgroup.R;
import com.meltezo.adsdkgroup.helper.DownloadManager;
import com.android.base.util.StringUtils;
import com.meltezo.adsdkgroup.utils.ViewUtils;
import com.meltezo.adsdkgroup.view.NativeWebView;

public class ApiAdActivity extends AppCompatActivity {

  protected ProgressBar progressBar;
  protected NativeWebView webView;
  /**
   * Stays null until the first back step through history; from then on it is set up once and
   * reused.
   */
  protected View closeButton;
  private TextView titleView;
  private String url;
  private String title;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.sdk_activity_api_ad);

    initViews();
  }

  private void initViews() {
    webView = findViewById(R.id.browser_native_web);
    progressBar = findViewById(R.id.browser_native_progress);
    titleView = findViewById(R.id.actionbar_title);
    TextView backView = findViewById(R.id.actionbar_up);

    backView.setEnabled(true);
    backView.setOnClickListener(view -> goBackOrFinish());

    url = getIntent().getStringExtra("url");
    title = getIntent().getStringExtra("title");
    // The title is set only when the extra is not empty; otherwise the layout's own text stays.
    if (StringUtils.isNotEmpty(title)) {
      titleView.setText(title);
    }
    // Clients are attached before loadUrl, so progress and downloads of the first page are already
    // observed.
    initWebView();

    webView.loadUrl(url);
  }

  private void initWebView() {
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onProgressChanged(final WebView view, final int newProgress) {
        super.onProgressChanged(view, newProgress);
        // At 100 the bar hides. Any lower value, for example 40, makes it visible again and sets
        // it to 40, so a later page load brings the bar back.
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
    webView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition,
          String mimetype, long contentLength) {

        // URLs ending in ".apk" go to the SDK's DownloadManager. Other download URLs go to an
        // external ACTION_VIEW handler.
        if (url.endsWith(".apk")) {
          Toast.makeText(ApiAdActivity.this, "开始下载", Toast.LENGTH_SHORT).show();
          DownloadManager.getInstance().download(url, null);
        } else {
          Uri uri = Uri.parse(url);
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          try {
            startActivity(intent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {


        // Defers to the default WebViewClient, so followed links load inside this web view.
        return super.shouldOverrideUrlLoading(view, url);
      }
    });
  }

  private void goBackOrFinish() {
    // Steps back in history only when there is some. The close button is found and wired on the
    // first such step, after which closeButton is non-null and setup is skipped.
    if (webView.canGoBack()) {
      webView.goBack();
      if (closeButton == null) {
        closeButton = findViewById(R.id.actionbar_close);
        closeButton.setEnabled(true);
        closeButton.setOnClickListener(v -> finish());
        ViewUtils.show(closeButton);
      }
    } else {
      finish();
    }
  }
}
