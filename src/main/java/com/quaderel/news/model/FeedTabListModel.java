package com.quaderel.news.model;

/**
 * A tab of the add-channels screen.
 */
public class FeedTabListModel {
    public int id;
    public String title;
    public boolean isSelect;
}
