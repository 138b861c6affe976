package com.meltezo.adsdkgroup.service;

import android.os.Build;

class ServiceStartHelper {

    /**
     * From Android 8 a background app may only start a foreground service.
     */
    static boolean shouldStartForeground() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
