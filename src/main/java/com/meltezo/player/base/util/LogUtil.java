/*
 * Sends debug messages to Logcat under one fixed tag, so every player message can be filtered
 * together.
 */
package com.meltezo.player.base.util;

import android.util.Log;

/**
 * 播放器日志
 */
public class LogUtil {
    private static final String TAG = "MeltezoPlayer";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
