/*
 * A Glide transformation that rounds corners by a fixed pixel radius. Equality, hash and
 * disk-cache key all come from the class plus the radius, so a cached result is reused only for
 * the same radius.
 */
package com.android.base.glide;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the bitmap's corners; the radius is in pixels.
 */
public class RoundTransformation extends BitmapTransformation {
    /**
     * The class name's UTF-8 bytes, which keep this key apart from other transformations' keys.
     */
    private static final byte[] ID = "com.android.base.glide.RoundTransformation".getBytes(Charset.forName("UTF-8"));

    private final int radius;

    public RoundTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are not used; only the corners change.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    // Glide caches by key: equal radii must give equal transformations and the same key.
    @Override
    public boolean equals(Object o) {
        return o instanceof RoundTransformation && ((RoundTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Agrees with equals, since equal radii give equal hashes.
        return 31 * RoundTransformation.class.getName().hashCode() + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
        // The radius as four big-endian bytes, so 8 becomes 00 00 00 08 and each radius gets its
        // own key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
