package com.ch.zhuangyuan.remote.model;

import android.util.Log;

public class ErrorLogger {
    /**
     * Logs a failed or unexpected result under its tag.
     */
    public static void report(String tag, String message) {
        Log.e("ErrorLogger", tag + ": " + message);
    }
}
