package com.ch.zhuangyuan.component.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ch.zhuangyuan.misc.LocationHelper;

/**
 * Start-up work that waits until the first screen is up (App starts it 3 s in). Runs once per start,
 * off the main thread.
 */
public class InitializeService extends IntentService {

    public InitializeService() {
        super("InitializeService");
    }

    public static void start(Context context) {
        context.startService(new Intent(context, InitializeService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Location for the ad requests: LocationHelper keeps the first fix.
        LocationHelper.getInstance().startLocation();
    }
}
