package com.ch.zhuangyuan.support_tech.core;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

/**
 * Starts the support SDKs behind support_tech: the Tencent X5 web core that the browser pages use.
 */
public class TechSupportManager {

    private static class Holder {
        static final TechSupportManager INSTANCE = new TechSupportManager();
    }

    private TechSupportManager() {
    }

    public static TechSupportManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Preloads the X5 core in the background when the device has one; nothing is downloaded. Until
     * it is ready, or without one, X5 WebViews fall back to the system WebView.
     */
    public void init(Context context) {
        QbSdk.preInit(context.getApplicationContext(), null);
    }
}
