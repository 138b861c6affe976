/*
 * Holds one comment's writer name, text and portrait value, all set once in the constructor.
 * CommentView reads the name and text.
 */
package com.meltezo.trends.model;

/**
 * A comment shown under a trend row.
 */
public class CommentItem {

    private String userName;
    private String content;
    private String portrait;

    public CommentItem(String userName, String content, String portrait) {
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
}
