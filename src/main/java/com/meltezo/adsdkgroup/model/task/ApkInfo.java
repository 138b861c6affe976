package com.meltezo.adsdkgroup.model.task;

import android.graphics.drawable.Drawable;

/**
 * Name and icon read from an APK file.
 */
public class ApkInfo {
    public Drawable appIcon;
    public String appName;
}
