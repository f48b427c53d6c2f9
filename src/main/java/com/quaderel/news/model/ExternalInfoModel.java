package com.quaderel.news.model;

/**
 * A post from an outside network shown above its comments: its author, text and picture.
 */
public class ExternalInfoModel {
    public String id;
    public String title;
    public String content;
    public String thumb;

    public String getId() {
        return id;
    }
}
