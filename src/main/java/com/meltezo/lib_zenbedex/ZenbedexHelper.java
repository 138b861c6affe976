package com.meltezo.lib_zenbedex;

/**
 * Holds the device token that WeChat login waits for (Login.handleWechatCode); empty until one is
 * set.
 */
public class ZenbedexHelper {

    public static String token;
}
