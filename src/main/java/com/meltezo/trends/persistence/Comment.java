/*
 * An immutable row of the comment table, built by CommentDao from the user_name, content and
 * portrait columns. The portrait is the asset URL that TrendDatabase stored.
 */
package com.meltezo.trends.persistence;

/**
 * One comment under a trend (comment table).
 */
public class Comment {

    private String userName;
    private String content;
    private String portrait;

    public Comment(String userName, String content, String portrait) {
        this.userName = userName;
        this.content = content;
        this.portrait = portrait;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }

    public String getPortrait() {
        return portrait;
    }
}
