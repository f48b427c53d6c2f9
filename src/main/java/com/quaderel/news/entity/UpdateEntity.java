package com.quaderel.news.entity;

/**
 * The saved app update config: the version offered, its notes, where to get it and whether it is
 * forced.
 */
public class UpdateEntity {
    public int version_code;
    public String version_name;
    public String title;
    public String description;
    public String url;
    public boolean force;
}
