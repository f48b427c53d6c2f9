package com.quaderel.news.model;

import com.alnodor.news.core.model.FeedChannelModel;

import java.util.List;

/**
 * Reply of a followed channels request: code 0 and the channels, else a message.
 */
public class FeedChannelListModel {
    public int code;
    public String message;
    public List<FeedChannelModel> data;
}
