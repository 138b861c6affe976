package com.meltezo.trends.persistence;

/**
 * One picture of a trend (trend_image table).
 */
public class TrendImage {

    private String url;

    public TrendImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
