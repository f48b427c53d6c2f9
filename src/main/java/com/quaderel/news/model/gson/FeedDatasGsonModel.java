package com.quaderel.news.model.gson;

import java.util.List;

/**
 * A page of a feed and the next page's url.
 */
public class FeedDatasGsonModel {
    public String next;
    public List<FeedGsonModel> data;
}
