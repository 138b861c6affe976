/*
 * Puts plain text on the system clipboard, replacing its primary clip.
 */
package com.android.base.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.android.base.application.BaseApp;

public class ClipboardHelper {

    public static void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) BaseApp.instance().getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; readers get the given text.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
