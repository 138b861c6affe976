package com.ch.zhuangyuan.misc;

import android.util.Base64;

import com.ch.zhuangyuan.application.App;

import java.nio.charset.StandardCharsets;

public class Crypto {
    /**
     * The signed-in user for the news host's base-key header: Base64 of "userId:accessKey".
     */
    public static String encryptUserInfo() {
        String info = App.userId() + ":" + App.user().getAccessKey();
        return Base64.encodeToString(info.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
