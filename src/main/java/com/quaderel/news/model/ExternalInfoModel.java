package com.quaderel.news.model;

/**
 * A post from an outside network shown above its comments.
 */
public class ExternalInfoModel {
    public String id;

    public String getId() {
        return id;
    }
}
