package com.meltezo.trends.persistence;

/**
 * One row of the trend table: who posted it and the text.
 */
public class Trend {

    public int id;
    private String portrait;
    private String userName;
    private String content;

    public Trend(int id, String portrait, String userName, String content) {
        this.id = id;
        this.portrait = portrait;
        this.userName = userName;
        this.content = content;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getUserName() {
        return userName;
    }

    public String getContent() {
        return content;
    }
}
