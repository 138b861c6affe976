package com.meltezo.adsdkgroup.helper;

import android.net.Uri;
import android.os.Environment;

import com.meltezo.adsdkgroup.AdSdk;

import java.io.File;

/**
 * Downloads files of ads (APKs) into the app's external "Download" folder, under the url's file
 * name.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void download(String url, FileDownloader.DownloadListener listener) {
        File dir = AdSdk.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        new FileDownloader().download(url, dir.getAbsolutePath(), Uri.parse(url).getLastPathSegment(), listener);
    }
}
