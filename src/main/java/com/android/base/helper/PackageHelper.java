package com.android.base.helper;

import android.content.pm.PackageManager;

import com.android.base.application.BaseApp;

public class PackageHelper {

    /**
     * On API 30+ the package must be named in the manifest's queries to be seen.
     */
    public static boolean isInstalled(String packageName) {
        try {
            BaseApp.instance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
