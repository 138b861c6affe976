package com.ch.zhuangyuan.misc;

import android.os.Environment;

import com.android.base.glide.ImageCacheManager;
import com.android.base.helper.BackgroundTask;
import com.android.base.helper.TaskRunner;
import com.ch.zhuangyuan.application.App;

import java.io.File;

/**
 * What the H5 pages leave on the device: the app's cache folder (the WebView's page and resource
 * cache) and the files downloaded into the app's own download folder. Both are emptied on a
 * background thread.
 */
public class H5ResourceCache {
    private static final H5ResourceCache instance = new H5ResourceCache();

    public static H5ResourceCache getInstance() {
        return instance;
    }

    public void clearCache() {
        empty(App.instance().getCacheDir());
    }

    public void clearDownloads() {
        empty(App.instance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
    }

    private static void empty(File folder) {
        if (folder == null) {
            return;
        }
        TaskRunner.run(new BackgroundTask() {
            @Override
            protected void doWork() {
                ImageCacheManager.getInstance().deleteFolder(folder.getPath(), false);
            }
        });
    }
}
