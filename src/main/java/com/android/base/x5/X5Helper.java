package com.android.base.x5;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

public class X5Helper {

    /**
     * Clears the cache of every WebView of the app, and its cookies when clearCookies is true.
     */
    public static void clearCache(Context context, boolean clearCookies) {
        QbSdk.clearAllWebViewCache(context, clearCookies);
    }
}
