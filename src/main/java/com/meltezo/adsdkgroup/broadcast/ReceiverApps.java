package com.meltezo.adsdkgroup.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltezo.adsdkgroup.download.AdDownloadTask;
import com.meltezo.adsdkgroup.service.AppActivateService;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears apps being installed (registered at run time for PACKAGE_ADDED / PACKAGE_REPLACED with the
 * "package" scheme). A listening download task whose package was installed (or that has none,
 * "get_no_package_name") is told; if it pays for using the app, AppActivateService starts
 * watching for that.
 */
public class ReceiverApps extends BroadcastReceiver {
    private static final List<AdDownloadTask> LISTENERS = new ArrayList<>();

    public static void addListener(AdDownloadTask listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeListener(AdDownloadTask listener) {
        LISTENERS.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() == null) {
            return;
        }
        String installed = intent.getData().getSchemeSpecificPart();
        for (AdDownloadTask listener : new ArrayList<>(LISTENERS)) {
            if (installed.equals(listener.packageName()) || "get_no_package_name".equals(listener.packageName())) {
                listener.onInstalled();
                if (listener.hasAward()) {
                    AppActivateService.start(listener);
                }
            }
        }
    }
}
