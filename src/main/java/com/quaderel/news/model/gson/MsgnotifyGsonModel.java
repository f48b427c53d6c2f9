package com.quaderel.news.model.gson;

/**
 * A community notice; url is the link it opens.
 */
public class MsgnotifyGsonModel {
    public String url;
    public String title;
    public String content;
    public String created_at;
}
