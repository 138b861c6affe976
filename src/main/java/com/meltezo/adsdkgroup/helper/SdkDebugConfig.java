package com.meltezo.adsdkgroup.helper;

import android.util.Log;

/**
 * The SDK's debug switch (AdSdk.setDebugMode) and its log.
 */
public class SdkDebugConfig {
    public static boolean debug;

    public static void log(String message) {
        if (debug) {
            Log.d("AdSdk", message);
        }
    }
}
