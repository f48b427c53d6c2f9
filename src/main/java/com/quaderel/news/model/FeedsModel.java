package com.quaderel.news.model;

import com.quaderel.news.model.gson.NewsGsonModel;

import java.util.List;

/**
 * A page of the followed feed: its items, how many are new (updates) and the next and refresh
 * urls; errmsg is shown when set.
 */
public class FeedsModel {
    public String errmsg;
    public DataModel data;

    public static class DataModel {
        public int updates;
        public String next;
        public String refresh;
        public List<NewsGsonModel> data;
    }
}
