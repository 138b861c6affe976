package com.android.base.helper;

import android.util.Log;

/**
 * Log-only helpers on android.util.Log.
 */
public class LogHelper {
    private static final String TAG = "LogHelper";

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(Throwable error) {
        Log.e(TAG, Log.getStackTraceString(error));
    }

    /**
     * The parts are joined with spaces into one line, e.g. log("tag", "message", 1, 2.5).
     */
    public static void log(Object... parts) {
        StringBuilder line = new StringBuilder();
        for (Object part : parts) {
            if (line.length() > 0) line.append(' ');
            line.append(part);
        }
        Log.d(TAG, line.toString());
    }
}
