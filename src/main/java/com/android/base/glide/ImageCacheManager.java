package com.android.base.glide;

import com.android.base.application.BaseApp;
import com.bumptech.glide.Glide;

import java.io.File;

public class ImageCacheManager {
    private static final ImageCacheManager INSTANCE = new ImageCacheManager();

    public static ImageCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Glide's memory cache; on the main thread, as Glide requires.
     */
    public void clearMemory() {
        Glide.get(BaseApp.instance()).clearMemory();
    }

    /**
     * Deletes everything inside the folder, and the folder itself when deleteRoot is set. A
     * missing folder is left alone. Blocking: for a background thread.
     */
    public void deleteFolder(String path, boolean deleteRoot) {
        delete(new File(path), deleteRoot);
    }

    private static void delete(File file, boolean deleteSelf) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (deleteSelf) file.delete();
    }
}
