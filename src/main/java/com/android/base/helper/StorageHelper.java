package com.android.base.helper;

import android.content.Context;

import java.io.File;

public class StorageHelper {
    private final Context context;

    private StorageHelper(Context context) {
        this.context = context;
    }

    public static StorageHelper of(Context context) {
        return new StorageHelper(context);
    }

    /**
     * The app's private files folder: always writable, no storage permission needed, shared
     * through the FileProvider's files-path.
     */
    public File getRootDir() {
        return context.getFilesDir();
    }
}
