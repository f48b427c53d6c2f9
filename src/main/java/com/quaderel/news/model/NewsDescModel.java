package com.quaderel.news.model;

import com.quaderel.news.model.gson.NewsGsonModel;

import java.util.List;

/**
 * The description of an article page: its links, template, share link, comment count, whether
 * the user saved it, its news account and the related articles.
 */
public class NewsDescModel {
    public long id;
    public String title;
    public String description;
    public String thumb;
    public String url;
    public String source_url;
    public String display_url;
    public String share;
    public String template;
    public String hide_bottom_bar;
    public int comments_total;
    public boolean quickview;
    public boolean collected;
    public AfhModel afh_info;
    public String related_title;
    public List<NewsGsonModel> related_data;
    public List<NewsGsonModel> related_data_feed;

    public String getTitle() {
        return title;
    }

    public String getShare() {
        return share;
    }

    public int getComments_total() {
        return comments_total;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }
}
