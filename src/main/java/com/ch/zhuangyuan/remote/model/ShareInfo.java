package com.ch.zhuangyuan.remote.model;

/**
 * What the share poster shows.
 */
public class ShareInfo {
    public String userHeadImg;
    public String userId;
    public String nickName;
    public String shareH5;
    public String bgimage;
}
