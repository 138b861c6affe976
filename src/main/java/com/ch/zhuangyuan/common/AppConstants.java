/*
 * Static int values, not final, so any code can reassign them, plus an API-level check for Android
 * 8.0 and later.
 */
package com.ch.zhuangyuan.common;

import android.os.Build;

/**
 * App的常量类
 */

public class AppConstants {
    public static int modeDefault = 1;

    public static int codeFirst = 30002;
    public static int codeSecond = 30003;
    public static int codeThird= 30004;
    public static int codeFourth= 30005;

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
