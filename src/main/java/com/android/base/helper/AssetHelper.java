package com.android.base.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.base.application.BaseApp;

import java.io.IOException;
import java.io.InputStream;

public class AssetHelper {

    /**
     * Decodes the bitmap at the path inside assets, e.g. "icon/3.webp". Returns null when the
     * asset is missing.
     */
    public static Bitmap loadBitmap(String assetPath) {
        try (InputStream in = BaseApp.instance().getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
