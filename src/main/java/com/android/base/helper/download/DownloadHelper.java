package com.android.base.helper.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import com.android.base.application.BaseApp;

import java.io.File;

/**
 * Downloads a file a web page links to (an apk, mostly) through the system DownloadManager.
 */
public class DownloadHelper {
    private static final DownloadHelper INSTANCE = new DownloadHelper();

    public static DownloadHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The file goes to DownloadPaths.FOLDER; its notification stays when done, and tapping it
     * opens (for an apk: installs) the file.
     */
    public void download(String url) {
        String fileName = URLUtil.guessFileName(url, null, null);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, DownloadPaths.NAME + File.separator + fileName);
        DownloadManager manager = (DownloadManager) BaseApp.instance().getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
