/*
 * Tells whether an explicit activity, given by package and class name, resolves on the device, by
 * asking the package manager for matches to an intent aimed at exactly that component. It reads
 * the context from AdSdk, so that must be set up first.
 */
package com.meltezo.adsdkgroup.helper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.meltezo.adsdkgroup.AdSdk;

import java.util.List;

public class ComponentChecker {

    public static boolean isActivityAvailable(String packageName, String classPath) {
        Intent intent = new Intent();
        intent.setClassName(packageName, classPath);

        PackageManager packageManager = AdSdk.getInstance().getContext().getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

        return resolveInfos.size() > 0;
    }

}
