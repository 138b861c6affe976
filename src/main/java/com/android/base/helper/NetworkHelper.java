/*
 * Asks the system ConnectivityManager whether the device lacks a connected network.
 */
package com.android.base.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {
    private final ConnectivityManager connectivityManager;

    private NetworkHelper(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkHelper get(Context context) {
        // Every call builds a new helper; nothing is cached.
        return new NetworkHelper(context);
    }

    /**
     * True when there is no active network, or it is not connected.
     */
    public boolean isDisconnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, and one that exists but is still connecting is not
        // connected, so both count as disconnected.
        return info == null || !info.isConnected();
    }
}
