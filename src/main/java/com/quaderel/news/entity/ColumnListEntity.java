package com.quaderel.news.entity;

import java.util.List;

/**
 * A page of a column: its head (title, description, avatar, banner, whether followed) and
 * articles, with paging.
 */
public class ColumnListEntity {
    public String title;
    public String description;
    public String avatar;
    public String banner;
    public int is_follow;
    public int current_page;
    public int last_page;
    public List<NewsEntity> data;

    public List<NewsEntity> getData() {
        return data;
    }

    public String getBanner() {
        return banner;
    }
}
