package com.android.base.controller;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.base.application.BaseApp;

/**
 * Lazy holder: builds its object once, on the first init(), from the application's meta-data
 * (null when the manifest gives none).
 */
public abstract class Controller<T> {
    private T instance;

    protected abstract T create(Bundle bundle);

    public synchronized T init() {
        if (instance == null) {
            instance = create(metaData());
        }
        return instance;
    }

    private static Bundle metaData() {
        Context context = BaseApp.instance();
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
