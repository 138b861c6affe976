package com.android.base.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * X5 WebView with a JS bridge between the page and Java.
 * <p>
 * Page to Java: the page calls {@code WebViewJavascriptBridge.send(data, callback)}; the message goes
 * to the handler set by {@link #setDefaultHandler}, whose {@link CallBackFunction} answers into
 * {@code callback(answer)}.
 * Java to page: {@link #send(String)} hands the data to the function the page gave
 * {@code WebViewJavascriptBridge.init(function(data) {...})}.
 * <p>
 * The page side ({@link #BRIDGE_JS}) is put into each page when it has loaded
 * ({@link BridgeWebViewClient#onPageFinished}); the page hears a "WebViewJavascriptBridgeReady"
 * event on document then.
 */
public class BridgeWebView extends WebView {

    /**
     * Name of the Java object the page side calls.
     */
    static final String JS_OBJECT = "_jsbridge";

    static final String BRIDGE_JS = "(function() {"
            + "if (window.WebViewJavascriptBridge) return;"
            + "var callbacks = {}, nextId = 1, receiver;"
            + "window.WebViewJavascriptBridge = {"
            + "send: function(data, callback) {"
            + "var id = '';"
            + "if (callback) { id = String(nextId++); callbacks[id] = callback; }"
            + JS_OBJECT + ".send(typeof data === 'string' ? data : JSON.stringify(data), id);"
            + "},"
            + "init: function(fn) { receiver = fn; },"
            + "_handleMessage: function(data) { if (receiver) receiver(data); },"
            + "_handleResponse: function(id, data) {"
            + "var callback = callbacks[id]; delete callbacks[id];"
            + "if (callback) callback(data);"
            + "}"
            + "};"
            + "var event = document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(event);"
            + "})();";

    private BridgeHandler defaultHandler;

    private OnScrollChangedListener onScrollChangedListener;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new JsObject(), JS_OBJECT);
    }

    /**
     * Handler of every message the page sends.
     */
    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * Sends data to the page's receiver (see the class comment). Any thread.
     */
    public void send(String data) {
        callJs("_handleMessage(" + JSONObject.quote(data) + ")");
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    /**
     * Runs on the main thread; dropped when the page side is not there.
     */
    private void callJs(final String call) {
        post(() -> evaluateJavascript("window.WebViewJavascriptBridge && WebViewJavascriptBridge." + call, null));
    }

    /**
     * The page side calls this; messages arrive on a WebView thread and are handled on the main
     * thread.
     */
    private class JsObject {

        @JavascriptInterface
        public void send(final String data, final String callbackId) {
            post(() -> {
                if (defaultHandler != null) {
                    defaultHandler.handler(data, answer -> callJs("_handleResponse("
                            + JSONObject.quote(callbackId) + ", " + JSONObject.quote(answer) + ")"));
                }
            });
        }
    }

    public interface OnScrollChangedListener {

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
