package com.quaderel.news.model.gson;

import java.util.List;

/**
 * An item of an assistant / channel feed: the link it opens (url, of the given type), its title
 * and the channels it belongs to.
 */
public class FeedGsonModel {
    public String id;
    public String type;
    public String title;
    public String url;
    public List<ChannelModel> channels;

    public static class ChannelModel {
        public String id;
    }
}
