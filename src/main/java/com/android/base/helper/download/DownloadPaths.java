package com.android.base.helper.download;

import android.os.Environment;

import java.io.File;

public class DownloadPaths {
    /**
     * The app's folder inside the public Download folder.
     */
    static final String NAME = "pigpig";
    /**
     * Where downloads land, relative to external storage.
     */
    public static final String FOLDER = Environment.DIRECTORY_DOWNLOADS + File.separator + NAME;
}
