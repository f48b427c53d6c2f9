package com.quaderel.news.model;

import java.util.List;

/**
 * Reply of the add-channels tabs request: code 0 and the tabs, else a message.
 */
public class FeedTabModel {
    public int code;
    public String message;
    public List<FeedTabListModel> data;
}
