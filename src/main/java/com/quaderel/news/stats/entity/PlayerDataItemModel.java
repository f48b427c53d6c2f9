package com.quaderel.news.stats.entity;

import java.util.List;

/**
 * A titled group of statistics values.
 */
public class PlayerDataItemModel {
    public String title;
    public List<PlayerDataList> data;
}
