package com.ch.zhuangyuan.misc;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public class BatteryOptimizer {

    /**
     * Whether the system leaves the app out of battery optimisation (always so before Android 6).
     */
    public static boolean isIgnoringBatteryOptimization(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
