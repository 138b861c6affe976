package com.meltezo.adsdkgroup.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The system WebView for ad landing pages, with JavaScript and DOM storage on.
 */
public class NativeWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public NativeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
