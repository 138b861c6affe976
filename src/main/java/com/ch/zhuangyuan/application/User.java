/*
 * The signed-in user's profile and session, saved as one object through Pref under the class name.
 * load restores the saved copy or makes an empty one. update sets every field from a login, then
 * registers userId with crash reporting and push, then saves. The setters change memory only, so
 * callers must call remember() to persist. userId is always derived from accessKey, as its second
 * "_"-separated piece.
 */
package com.ch.zhuangyuan.application;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.helper.Pref;
import com.android.base.util.StringUtils;
import com.ch.zhuangyuan.misc.ImageUtils;
import com.meltezo.pushsdk.core.PushManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Locale;

public class User implements Pref.Rememberable {
    /**
     * Starts restricted; only update changes it, and clearSession leaves it as it is.
     */
    private boolean isRestricted = true;//是否受限
    private String userId;
    private String photoUrl;
    private String nickName;
    private String mobile;
    private String accessKey;
    private String wxCode;//获取的微信code
    private long createTime;

    private User() {
    }

    @SuppressWarnings("unchecked")
    static User load() {
        // Pref.restore gives null when nothing is saved, so the caller always gets a User.
        User u = Pref.restore(User.class);
        return u == null ? new User() : u;
    }

    public void update(String accessKey, String mobile, String photoUrl, String nickName, long createTime, boolean isRestricted) {
        // accessKey must be non-null and contain "_": for "k_1001_x" the pieces are k, 1001 and x,
        // so userId becomes "1001".
        String[] pieces = accessKey.split("_");
        userId = pieces[1];
        this.nickName = nickName;
        this.mobile = mobile;
        this.photoUrl = photoUrl;
        this.accessKey = accessKey;
        this.createTime = createTime;
        this.isRestricted = isRestricted;
        if (StringUtils.isNotEmpty(userId)) CrashReport.setUserId(userId);
        bindPush();
        remember();
    }

    public void logout() {
        clearSession();
        Pref.remove(this);
    }

    /**
     * mobile, createTime and isRestricted survive this, so they stay in memory after logout.
     */
    public void clearSession() {
        this.userId = null;
        this.accessKey = null;
        this.photoUrl = null;
        this.nickName = null;
        this.wxCode = null;
    }

    /**
     * Unlike update, an empty key leaves the old userId in place.
     */
    public User setAccessKey(String accessKey) {
        this.accessKey = accessKey;
        if (StringUtils.isNotEmpty(accessKey)) this.userId = accessKey.split("_")[1];
        return this;
    }

    public User setWxCode(String wxCode) {
        this.wxCode = wxCode;
        return this;
    }

    public User setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
        return this;
    }

    public User setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public boolean isRestricted() {
        return isRestricted;
    }

    public String getWxCode() {
        return wxCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    /**
     * Shows userId as the invite code, and makes a GONE view visible; an INVISIBLE view stays
     * invisible.
     */
    public User showInviteCode(TextView tvCode) {
        if (tvCode.getVisibility() == View.GONE) tvCode.setVisibility(View.VISIBLE);
        tvCode.setText(String.format(Locale.CHINA, "邀请码: %s", userId));
        return this;
    }

    public User showNickName(TextView tvNick) {
        tvNick.setText(nickName);
        return this;
    }

    /**
     * A null or empty photoUrl leaves the view as it was, so any earlier image stays.
     */
    public User showPhoto(ImageView imgPhoto) {
        if (StringUtils.isNotEmpty(photoUrl)) {
            ImageUtils.loadImage(imgPhoto.getContext(), photoUrl, imgPhoto, false);
        }
        return this;
    }

    public Pref.Rememberable remember() {
        return Pref.save(this);
    }

    /**
     * The key is the fully qualified class name, so Pref holds at most one User.
     */
    @Override
    public String key() {
        return getClass().getName();
    }

    public void bindPush() {
        PushManager.bindAll(App.instance(), userId, "1.0.2");
    }
}
