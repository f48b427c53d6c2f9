package com.quaderel.news.model;

/**
 * Reply of a channel group request: code 0 and the group, else a message.
 */
public class FeedDataModel {
    public int code;
    public String message;
    public FeedDataInfoModel data;
}
