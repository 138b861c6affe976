/*
 * Holds one trend's display data. HomeTrends builds it from database rows and TrendViewHolder
 * reads it through the overridden base getters.
 */
package com.meltezo.trends.model;

import com.meltezo.trends.TrendsAdapter;

import java.util.List;

public class TrendItem extends TrendsAdapter.TrendItemBase {

    private String avatarUrl;
    private String userName;
    private String content;
    private List<String> images;
    private List<CommentItem> comments;

    /**
     * The lists are stored by reference, so changes made by the caller afterwards show through the
     * getters.
     */
    public TrendItem(String avatarUrl, String userName, String content, List<String> images, List<CommentItem> comments) {
        this.avatarUrl = avatarUrl;
        this.userName = userName;
        this.content = content;
        this.images = images;
        this.comments = comments;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public List<String> getImages() {
        return images;
    }

    @Override
    public List<CommentItem> getComments() {
        return comments;
    }
}
