/*
 * Pairs a list of NewsGsonModel items with a title string. Both are stored by reference, and null
 * is accepted.
 */
package com.alnodor.news.core.event;

import com.quaderel.news.model.gson.NewsGsonModel;

import java.util.List;

public class NewsListHolder {
    public List<NewsGsonModel> news;
    public String title;

    public NewsListHolder(List<NewsGsonModel> news, String title) {
        this.news = news;
        this.title = title;
    }
}
