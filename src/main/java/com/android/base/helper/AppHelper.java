/*
 * Reports whether two apps are installed by asking PackageHelper about fixed package names.
 */
package com.android.base.helper;

public class AppHelper {

    public static boolean isWechatInstalled() {
        return PackageHelper.isInstalled("com.tencent.mm");
    }

    public static boolean isQqInstalled() {
        return PackageHelper.isInstalled("com.tencent.mobileqq");
    }
}
