package com.quaderel.news.model;

import java.util.List;

/**
 * A group of channels to follow: group_type 0 a flat list (channel_list), 1 competitions
 * (competition_list), 2 regions (region_list), each a group of its own.
 */
public class FeedDataInfoModel {
    public String title;
    public String thumb;
    public int group_type;
    public List<FeedDataListModel> channel_list;
    public List<FeedDataInfoModel> competition_list;
    public List<FeedDataInfoModel> region_list;

    public String getTitle() {
        return title;
    }
}
