/*
 * A Glide transformation that centre-crops an image and then rounds its corners with a fixed
 * radius. The radius is given in dp and converted to pixels once, in the constructor. equals,
 * hashCode and updateDiskCacheKey are all derived from that radius, so Glide treats instances with
 * the same radius as the same transformation for memory and disk caching.
 */
package com.meltezo.adsdkgroup.view.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

public class RoundedCornersTransformation extends CenterCrop {

    private float radius;

    public RoundedCornersTransformation(int dp) {
        // Converts dp with the system display density rather than a context's. For example, 8 dp
        // at density 2.0 gives a 16 px radius.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool,
                       Bitmap toTransform,
                       int outWidth,
                       int outHeight) {
        // CenterCrop first scales and crops the source to outWidth by outHeight, and the corners
        // are rounded on that result.
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        return createRoundedBitmap(pool, bitmap);
    }

    private Bitmap createRoundedBitmap(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) return null;

        // If pool.get returns null, a new ARGB_8888 bitmap of the same size is created instead.
        Bitmap rounded = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        if (rounded == null) {
            rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(rounded);

        Paint paint = new Paint();
        // The CLAMP shader paints the cropped pixels inside the rounded rectangle, which spans the
        // whole bitmap, so only the areas outside the corner arcs are left undrawn.
        paint.setShader(new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP,
                BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        RectF rectF = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());

        canvas.drawRoundRect(rectF, radius, radius, paint);

        return rounded;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The radius is part of the key bytes, so images rounded with different radii are stored
        // under separate disk cache entries.
        messageDigest.update(("RoundedCornersTransformation" + radius).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Compares the float radii exactly, matching the string built in hashCode and in the cache
        // key.
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ("RoundedCornersTransformation" + radius).hashCode();
    }
}
