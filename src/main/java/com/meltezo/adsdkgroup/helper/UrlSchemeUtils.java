package com.meltezo.adsdkgroup.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meltezo.adsdkgroup.AdSdk;
import com.meltezo.adsdkgroup.activity.H5TaskActivity;

/**
 * Links in pages. The SDK's own links use the "meltezo" scheme:
 * meltezo://h5task?url=... opens the H5 (reading) task page, meltezo://downloadTask the
 * download-and-try task list.
 */
public class UrlSchemeUtils {
    private static final String SCHEME = "meltezo";

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Links a web view loads itself: web pages and local pages.
     */
    public static boolean isSchemeUrl(String url) {
        return isHttpUrl(url) || url != null && (url.startsWith("file://") || url.startsWith("about:"));
    }

    /**
     * Opens one of the SDK's own links; false for any other url.
     */
    public static boolean openScheme(Activity activity, String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || !SCHEME.equals(uri.getScheme())) {
            return false;
        }
        if ("h5task".equals(uri.getHost())) {
            Intent intent = new Intent(activity, H5TaskActivity.class);
            intent.putExtra("taskType", H5TaskActivity.TASK_TYPE_READ);
            intent.putExtra("url", uri.getQueryParameter("url"));
            activity.startActivity(intent);
            return true;
        }
        if ("downloadTask".equals(uri.getHost())) {
            AdSdk.getInstance().openDownloadTaskPage(activity);
            return true;
        }
        return false;
    }
}
