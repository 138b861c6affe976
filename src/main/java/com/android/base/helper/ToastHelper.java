package com.android.base.helper;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.base.application.BaseApp;

/**
 * Short toasts. They may be called from any thread: off the main thread the toast is posted to it.
 */
public class ToastHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(() -> show(message));
            return;
        }
        Toast.makeText(BaseApp.instance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showRes(int messageRes) {
        show(BaseApp.instance().getString(messageRes));
    }
}
