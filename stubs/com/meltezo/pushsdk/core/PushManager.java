// Stand-in for the in-house push SDK (com.meltezo.pushsdk, module not in this tree): its server and
// the vendor push channels cannot be had here, so binding only remembers the user and app version
// on the device.
package com.meltezo.pushsdk.core;

import android.content.Context;

public class PushManager {
    static final String PREFS = "meltezo_push";

    /**
     * Binds this device to userId on every push channel. The binding is kept in the SDK's own
     * preferences, replacing the previous one.
     */
    public static void bindAll(Context context, String userId, String appVersion) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("userId", userId)
                .putString("appVersion", appVersion)
                .apply();
    }
}
