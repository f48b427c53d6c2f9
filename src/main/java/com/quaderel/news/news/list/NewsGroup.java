/*
 * Plain holder grouping NewsGsonModel items with a url, title, date and int type. Its constructor
 * takes url before title and stores each argument as given.
 */
package com.quaderel.news.news.list;

import com.quaderel.news.model.gson.NewsGsonModel;

import java.util.List;

public class NewsGroup {
    public List<NewsGsonModel> newsList;
    public String date;
    public int type;
    public String url;
    public String title;

    public NewsGroup(List<NewsGsonModel> newsList, String url, String title, String date, int type) {
        this.newsList = newsList;
        this.title = title;
        this.date = date;
        this.type = type;
        this.url = url;
    }
}
