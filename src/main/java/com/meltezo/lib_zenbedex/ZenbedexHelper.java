package com.meltezo.lib_zenbedex;

import android.content.Context;
import android.text.TextUtils;

import cn.zenbedex.android.device.identifier.IdResult;
import cn.zenbedex.android.device.identifier.vendor.AidlIdFetcher;
import cn.zenbedex.android.device.identifier.vendor.ContentProviderFetcher;
import cn.zenbedex.android.device.identifier.vendor.CursorIdFetcher;
import cn.zenbedex.android.device.identifier.vendor.IntentIdFetcher;

/**
 * Holds the device token that WeChat login waits for (Login.handleWechatCode): the secondary
 * (OAID-like) id of the first source of the device-identifier library that gives one; empty until
 * then.
 */
public class ZenbedexHelper {

    public static String token;

    /**
     * Starts every source of the library (App.onInitialize); each tells the result once it can be
     * read.
     */
    public static void start(Context context) {
        IdResult result = source -> {
            if (TextUtils.isEmpty(token)) {
                try {
                    token = source.getSecondaryId();
                } catch (RuntimeException e) {
                    // a source bound without its vendor's service gives none
                }
            }
        };
        new AidlIdFetcher(context, result);
        new IntentIdFetcher(context, result);
        new ContentProviderFetcher(context, result);
        new CursorIdFetcher(context, result);
    }
}
