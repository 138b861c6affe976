package com.meltezo.adsdkgroup.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class HttpManager {

    /**
     * True for a debuggable build: events are then sent at once.
     */
    public static boolean isDebugable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
