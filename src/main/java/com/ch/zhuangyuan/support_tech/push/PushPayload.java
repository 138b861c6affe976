package com.ch.zhuangyuan.support_tech.push;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

// JSON keys of the push message are single letters
@Keep
public class PushPayload implements Serializable {
    @SerializedName("a")
    public String title;
    @SerializedName("b")
    public String content;
    /**
     * Keys do not follow field order: timestamp is "d" and type is "c".
     */
    @SerializedName("d")
    public String timestamp;
    @SerializedName("c")
    public String type;
}
