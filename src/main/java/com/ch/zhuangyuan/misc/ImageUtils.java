/*
 * Loads images through ImageLoader (a Glide wrapper) and composes bitmaps for share pictures.
 * Drawable requests go through requestImage, which adds a full disk-cache policy. The loadImage
 * overloads then optionally add centerCrop and load into an ImageView, and the fragment overloads
 * return early when the fragment is null, detached or has no activity. The bitmap helpers draw
 * onto new ARGB_8888 bitmaps the size of the background, and createQrCode writes a QR image to a
 * fixed file under the storage root. loadCircleAvatar hands its callback a bitmap scaled to the
 * requested size, using the bundled default avatar when the URL is empty or the load fails.
 */
package com.ch.zhuangyuan.misc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.android.base.glide.ImageLoader;
import com.android.base.glide.RoundTransformation;
import com.android.base.helper.StorageHelper;
import com.android.base.util.StringUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ch.zhuangyuan.R;
import com.ch.zhuangyuan.application.App;

import java.io.File;

public class ImageUtils {

    /**
     * Both requestImage overloads go through applyCachePolicy, so each drawable request they build
     * caches with DiskCacheStrategy.ALL.
     */
    public static RequestBuilder<Drawable> requestImage(final Fragment fragment, final String url) {
        return applyCachePolicy(ImageLoader.with(fragment).load(url));
    }

    public static void loadImage(
            final Fragment fragment,
            final String url,
            final ImageView imageView,
            final boolean skipOptions
    ) {
        // These three guards keep a load from starting for a fragment that has no host activity.
        if (fragment == null) {
            return;
        }
        if (fragment.isDetached()) {
            return;
        }
        if (fragment.getActivity() == null) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = requestImage(fragment, url);
        // When skipOptions is false, centerCrop is applied on top of the cache options already
        // set, because apply merges options. When it is true, the image is loaded without
        // cropping.
        if (!skipOptions) {
            requestBuilder = requestBuilder.apply(new RequestOptions()
                    .centerCrop());
        }
        requestBuilder.into(imageView);
    }

    public static void loadImage(
            final Context context,
            final String url,
            final ImageView imageView,
            final boolean skipOptions
    ) {
        // This overload has no lifecycle guard; the context goes straight to ImageLoader.
        RequestBuilder<Drawable> requestBuilder = requestImage(context, url);
        if (!skipOptions) {
            requestBuilder = requestBuilder.apply(new RequestOptions()
                    .centerCrop());
        }
        requestBuilder.into(imageView);
    }

    public static void loadImage(
            final Fragment fragment,
            final String url,
            final ImageView imageView,
            final boolean skipOptions,
            @DrawableRes final int emptyImage,
            @DrawableRes final int errorImage
    ) {
        if (fragment == null || fragment.isDetached() || fragment.getActivity() == null) {
            return;
        }
        RequestBuilder<Drawable> requestBuilder = requestImage(fragment, url);
        if (requestBuilder == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (!skipOptions) {
            options = options.centerCrop();
        }
        // The placeholder shows while the image loads, and the error image replaces it if the load
        // fails. Both are applied whether or not skipOptions is set.
        options = options.placeholder(emptyImage).error(errorImage);
        requestBuilder.apply(options).into(imageView);
    }

    public static RequestBuilder<Drawable> requestImage(final Context context, final String url) {
        return applyCachePolicy(ImageLoader.with(context).load(url));
    }

    /**
     * Loads the image as a Bitmap into the caller's target, without the disk-cache policy that
     * applyCachePolicy adds to drawable requests.
     */
    public static void loadBitmap(final Context context, final String url, SimpleTarget<Bitmap> target) {
        ImageLoader.with(context).asBitmap().load(url).into(target);
    }

    private static RequestBuilder<Drawable> applyCachePolicy(RequestBuilder<Drawable> builder) {
        return builder.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));
    }

    public static void loadBitmap(final Activity activity, final String url, SimpleTarget<Bitmap> target) {
        if (activity == null) {
            return;
        }
        // isDestroyed exists only above JELLY_BEAN, so older API levels fall back to isFinishing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ? activity.isDestroyed() : activity.isFinishing()) {
            return;
        }
        ImageLoader.with(activity).asBitmap().load(url).into(target);
    }

    /**
     * Returns null if either bitmap is null. Otherwise it returns a new bitmap the size of the
     * background, with the head's top-left corner at (left, top); any part of the head past the
     * edges is clipped.
     */
    public static Bitmap overlayBitmap(Bitmap bgBitmap, Bitmap headBitmap, float left, float top) {
        if (bgBitmap == null || headBitmap == null) {
            return null;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap finalBitmap = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        canvas.drawBitmap(bgBitmap, 0, 0, paint);
        canvas.drawBitmap(headBitmap, left, top, paint);
        canvas.save();
        canvas.restore();
        return finalBitmap;
    }

    /**
     * Replaces the caller's paint flags with ANTI_ALIAS_FLAG alone, which changes the paint for
     * the caller as well. The text is drawn with its baseline at y = top.
     */
    public static Bitmap drawTextOnBitmap(Bitmap bgBitmap, String text, float left, float top, Paint paint) {
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        Bitmap finalBitmap = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        canvas.drawBitmap(bgBitmap, 0, 0, paint);
        canvas.drawText(text, left, top, paint);
        canvas.save();
        canvas.restore();
        return finalBitmap;
    }

    /**
     * Each axis is scaled by target size over source size. A 260x260 bitmap scaled to 130x130 gets
     * factors of 0.5 and 0.5, while unequal factors stretch the image.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) width / w);
        float scaleHeight = ((float) height / h);
        matrix.postScale(scaleWidth, scaleHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return bitmap;
    }

    /**
     * 生成二维码图片文件，失败时返回 null
     *
     * @param width  为 0 时使用 220
     * @param height 为 0 时使用 220
     */
    public static String createQrCode(String content, int width, int height) {
        // A size of zero falls back to 220 pixels; any other value, including a negative one, is
        // used as given.
        int QR_WIDTH = width == 0 ? 220 : width;
        int QR_HEIGHT = height == 0 ? 220 : height;
        String savePath = StorageHelper.of(App.instance()).getRootDir().getPath();
        savePath += File.separator + "qrImage";
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdir();
        }
        // Every call writes to the same qrImage.jpg, so each call overwrites the file written by
        // the one before.
        String saveFilePath = savePath + File.separator + "qrImage.jpg";
        // Returns the path only when the call reports true; otherwise it returns null.
        return com.dtr.zxing.a.a_2.a(content, QR_WIDTH, QR_HEIGHT, saveFilePath) ? saveFilePath : null;
    }

    /**
     * Uses width for both sides of the square QR code, then overlays the code with its top-left
     * corner at (left, top).
     */
    public static Bitmap overlayQrCode(Bitmap bgBitmap, String content, int width, int left, int top) {
        String qrCode = createQrCode(content, width, width);
        Bitmap qrBitmap = BitmapFactory.decodeFile(qrCode);
        return overlayBitmap(bgBitmap, qrBitmap, left, top);
    }

    public static void loadCircleAvatar(final String url, final int width, final int height, final AvatarCallback callback) {
        // When the url is empty, the default avatar is decoded and delivered synchronously, before
        // this method returns.
        if (!StringUtils.isNotEmpty(url)) {
            Bitmap defaultAvatar = BitmapFactory.decodeResource(
                    App.instance().getResources(), R.mipmap.default_avatar);
            callback.onAvatarDownloaded(scaleBitmap(defaultAvatar, width, height));
            return;
        }
        // The load runs through the application instance rather than a caller's activity or
        // fragment. The round transformation with radius 30 is applied before the later scaling.
        ImageLoader.with(App.instance())
                .asBitmap()
                .load(url)
                .apply(new RequestOptions().transform(new RoundTransformation(30)))
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The loaded, rounded bitmap is scaled to width x height before it is
                        // passed to the callback.
                        callback.onAvatarDownloaded(scaleBitmap(resource, width, height));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // On failure the default avatar is scaled and delivered instead, so the
                        // callback fires on errors too.
                        super.onLoadFailed(errorDrawable);
                        Bitmap defaultAvatar = BitmapFactory.decodeResource(App.instance().getResources(), R.mipmap.default_avatar);
                        callback.onAvatarDownloaded(scaleBitmap(defaultAvatar, width, height));
                    }
                });
    }

    /**
     * Receives the final avatar, either the loaded image or the default one, already scaled to the
     * requested size.
     */
    public interface AvatarCallback {

        void onAvatarDownloaded(Bitmap bitmap);
    }
}
