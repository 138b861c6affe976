package com.ch.zhuangyuan.model;

public class VmNews {
    /**
     * One item of the news feed.
     */
    public static class NewsKH {
    }
}
