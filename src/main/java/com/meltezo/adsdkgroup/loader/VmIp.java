package com.meltezo.adsdkgroup.loader;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of the ip lookup: code 0 and the device's public address.
 */
public class VmIp {
    public int code;
    @SerializedName("result")
    public String ip;
}
