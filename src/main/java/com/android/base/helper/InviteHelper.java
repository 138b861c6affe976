package com.android.base.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.android.base.application.BaseApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The inviter's code, as a shared invitation puts it on the clipboard: "邀请码: 123".
 */
public class InviteHelper {
    private static final Pattern CODE = Pattern.compile("邀请码[:：]\\s*([A-Za-z0-9]+)");

    /**
     * Returns null when the clipboard holds no invitation.
     */
    public static String getMasterCode() {
        ClipboardManager clipboard = (ClipboardManager) BaseApp.instance().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        Matcher matcher = CODE.matcher(clip.getItemAt(0).getText());
        return matcher.find() ? matcher.group(1) : null;
    }
}
