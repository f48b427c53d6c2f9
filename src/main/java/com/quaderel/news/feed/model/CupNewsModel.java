package com.quaderel.news.feed.model;

/**
 * A news item of the cup hub.
 */
public class CupNewsModel {
    public String aid;
    public String title;
    public String litpic;
    public String comments_total;
    public boolean is_video;
    public String scheme;
}
