/*
 * Builds a share poster and hands it to another app, each step running in the asynchronous
 * callback of the one before. shareLink fetches a configured URL and adds query parameters to it.
 * shareToPlatform then fetches the account, fills a ShareInfo and checks that the target app is
 * installed. shareWithAvatar loads the round avatar, loadBackgroundAndCompose chooses the
 * background, and drawAndShare paints the avatar, nickname, invite code and QR code onto it. The
 * finished poster goes to a callback, or is saved as a PNG and sent with an ACTION_SEND intent to
 * a fixed component.
 */
package com.ch.zhuangyuan.misc;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.android.base.controller.BaseFragment;
import com.android.base.helper.AppHelper;
import com.android.base.helper.AssetHelper;
import com.android.base.helper.StorageHelper;
import com.android.base.helper.ToastHelper;
import com.android.base.net.exception.ApiException;
import com.android.base.util.Callback;
import com.android.base.util.CloseUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ch.pigworld.utils.AppFileProvider;
import com.ch.zhuangyuan.application.App;
import com.ch.zhuangyuan.remote.api.AccountApi;
import com.ch.zhuangyuan.remote.api.UrlApi;
import com.ch.zhuangyuan.remote.callback.ApiCallback;
import com.ch.zhuangyuan.remote.model.ShareInfo;
import com.ch.zhuangyuan.remote.model.VmAccount;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ShareUtils {

    public static void shareToPlatform(BaseFragment baseFragment, String platform, String nickName, String url) {
        // The callback is built with null and onFailure is not overridden, so a failed account
        // fetch is handled only by ApiCallback itself.
        AccountApi.getInstance().fetchAccount().subscribe(new ApiCallback<VmAccount>(null) {
            @Override
            public void onSuccess(VmAccount account) {
                // A null account does nothing, and so does any platform string other than the four
                // cases below.
                if (account != null) {
                    ShareInfo shareInfo = new ShareInfo();
                    shareInfo.userHeadImg = account.photoUrl;
                    shareInfo.userId = account.userId;
                    shareInfo.shareH5 = url;
                    shareInfo.nickName = account.nickName;
                    // "wechat" and "moment" check the same install flag, as do "qq" and "qzone".
                    // The null callback makes drawAndShare save and send the poster rather than
                    // return it.
                    switch (platform) {
                        case "wechat":
                            if (AppHelper.isWechatInstalled()) {
                                shareWithAvatar(baseFragment, shareInfo, platform, null);
                            } else {
                                ToastHelper.show("未安装微信");
                            }
                            break;
                        case "moment":
                            if (AppHelper.isWechatInstalled()) {
                                shareWithAvatar(baseFragment, shareInfo, platform, null);
                            } else {
                                ToastHelper.show("未安装微信");
                            }
                            break;
                        case "qq":
                            if (AppHelper.isQqInstalled()) {
                                shareWithAvatar(baseFragment, shareInfo, platform, null);
                            } else {
                                ToastHelper.show("未安装QQ");
                            }
                            break;
                        case "qzone":
                            if (AppHelper.isQqInstalled()) {
                                shareWithAvatar(baseFragment, shareInfo, platform, null);
                            } else {
                                ToastHelper.show("未安装QQ");
                            }
                            break;
                    }

                }
            }
        });
    }

    public static void shareWithAvatar(final BaseFragment baseFragment, final ShareInfo shareInfo, final String platform, final Callback<Bitmap> callback) {
        // The avatar is requested at 130x130 and later rescaled to 175x175 in drawAndShare.
        ImageUtils.loadCircleAvatar(shareInfo.userHeadImg, 130, 130, avatar -> shareWithAvatarBitmap(baseFragment, shareInfo, platform, callback, avatar));
    }

    private static void shareWithAvatarBitmap(BaseFragment baseFragment, ShareInfo shareInfo, String platform, Callback callback, Bitmap avatar) {
        loadBackgroundAndCompose(baseFragment, shareInfo, avatar, platform, callback);
    }

    public static void loadBackgroundAndCompose(Fragment fragment, ShareInfo shareInfo, Bitmap avatar, String platform, Callback<Bitmap> callback) {
        // An empty bgimage, or the load going to onLoadFailed(), uses the bundled
        // share_default_bg.webp instead.
        if (!TextUtils.isEmpty(shareInfo.bgimage)) {
            ImageUtils.loadBitmap(App.instance(), shareInfo.bgimage, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Runs when the remote background has loaded, reusing the avatar captured from
                    // the earlier step.
                    drawAndShare(fragment, shareInfo, resource, avatar, platform, callback);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    drawAndShare(fragment, shareInfo, AssetHelper.loadBitmap("share_default_bg.webp"), avatar, platform, callback);
                }
            });
        } else {
            drawAndShare(fragment, shareInfo, AssetHelper.loadBitmap("share_default_bg.webp"), avatar, platform, callback);
        }
    }

    private static void drawAndShare(Fragment fragment, ShareInfo shareInfo, Bitmap bgBitmap, Bitmap avatar, String platform, Callback<Bitmap> callback) {
        // A missing background or fragment stops the flow here, with no poster, no callback and no
        // share.
        if (bgBitmap == null || fragment == null) {
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Positions are in background pixels and are not scaled to the background's size. The
        // avatar is 175x175 at (80, 65). The nickname sits at x 310, baseline 125, text size 45.
        // The invite code sits at x 310, baseline 185, text size 35. The QR code is 180x180 at
        // (281, 1064).
        bgBitmap = ImageUtils.overlayBitmap(bgBitmap, ImageUtils.scaleBitmap(avatar, 175, 175), 80, 65);
        paint.setTextSize(45);
        paint.setColor(Color.parseColor("#333333"));
        // String.valueOf turns a null nickname into the text "null".
        bgBitmap = ImageUtils.drawTextOnBitmap(bgBitmap, String.valueOf(shareInfo.nickName), 310, 125, paint);
        paint.setTextSize(35);
        bgBitmap = ImageUtils.drawTextOnBitmap(bgBitmap, "我的邀请码：" + shareInfo.userId, 310, 185, paint);

        // Each helper returns a new bitmap, so bgBitmap is reassigned after every stage.
        bgBitmap = ImageUtils.overlayQrCode(bgBitmap, shareInfo.shareH5, 180, 281, 1064);
        // With a callback, the poster is handed back and nothing is saved or sent; the platform
        // string is then ignored.
        if (callback != null) {
            callback.back(bgBitmap);
        } else {
            switch (platform) {
                case "wechat":
                    // Every platform saves to share_0.png, overwriting the previous poster.
                    // "moment" goes to the timeline component with empty text, and "qq" and
                    // "qzone" go to the same component.
                    shareImageToWechat(fragment, saveSharePicture(bgBitmap, 0));
                    break;
                case "moment":
                    shareImageWithText(fragment, "", saveSharePicture(bgBitmap, 0));
                    break;
                case "qq":
                    shareImageToQq(fragment, saveSharePicture(bgBitmap, 0));
                    break;
                case "qzone":
                    shareImageToQq(fragment, saveSharePicture(bgBitmap, 0));
                    break;
            }
        }
    }

    public static void shareImageToWechat(Fragment fragment, File file) {
        sendImageIntent(fragment, file, getWechatShareComponent());
    }

    public static void shareImageToQq(Fragment fragment, File file) {
        sendImageIntent(fragment, file, getQqShareComponent());
    }

    public static ComponentName getWechatShareComponent() {
        return new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
    }

    public static ComponentName getWechatTimelineComponent() {
        return new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    public static ComponentName getQqShareComponent() {
        return new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
    }

    /**
     * 直接发送图片
     */
    public static void sendImageIntent(Fragment fragment, File file, ComponentName componentName) {
        // There is no try/catch here, so if the component's app is absent, startActivityForResult
        // throws ActivityNotFoundException to the caller.
        if (fragment == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(App.instance().getApplicationContext(), AppFileProvider.class.getName(), file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setComponent(componentName);
        // Request code 101 is also used by shareImageWithText, so the fragment's result cannot
        // tell the two shares apart.
        fragment.startActivityForResult(intent, 101);
    }

    public static void shareImageWithText(Fragment fragment, String text, File file) {
        if (fragment == null || file == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The text travels in a custom "Kdescription" extra rather than EXTRA_TEXT.
            intent.putExtra("Kdescription", text);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(App.instance().getApplicationContext(), AppFileProvider.class.getName(), file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setComponent(getWechatTimelineComponent());
            fragment.startActivityForResult(intent, 101);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastHelper.show("未安装微信");
        }
    }

    /**
     * Writes the bitmap as a PNG to sharePic/share_<id>.png under the storage root; for example,
     * id 0 gives share_0.png. PNG is lossless, so the quality value 100 has no effect.
     */
    public static File saveSharePicture(Bitmap bitmap, int id) {
        String savePath = StorageHelper.of(App.instance()).getRootDir().getPath();
        savePath += File.separator + "sharePic";
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdir();
        }
        File saveFilePath = new File(savePath + File.separator + "share_" + id + ".png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(saveFilePath);
            // A null bitmap or a failed open still returns the File, which may then be empty or
            // absent.
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Runs whether or not the open and compress succeeded.
            CloseUtils.close(fos);
        }
        return saveFilePath;
    }

    /**
     * 分享第三方平台
     */
    public static void shareLink(BaseFragment baseFragment, String platform) {
        UrlApi.getInstance().fetchConfigUrl().subscribe(new ApiCallback<String>(null) {
            @Override
            public void onSuccess(String url) {
                // Adds env, os, pkgId and userId through the shared UrlBuilder instance. nickName
                // is then passed as null.
                url = UrlBuilder.from(url).addEnv().addOs().addPkgId().addUserId().getUrl();
                ShareUtils.shareToPlatform(baseFragment, platform, null, url);
            }

            @Override
            public void onFailure(ApiException e) {
                super.onFailure(e);
                ToastHelper.show("获取分享链接失败，请稍后再试！");
            }
        });
    }
}
