package com.quaderel.news.feed.model;

import com.quaderel.news.model.data.RoundsUIModel;
import com.quaderel.news.model.data.StatisticUIModel;

import java.util.List;

/**
 * A row of the cup hub. itemType: 10 title, 11 schedule, 12 activities, 13 news, 14 national
 * team head, 15 scorer, 16 divider; standings rows keep their RoundsUIModel type (0-5).
 */
public class CupUiModel {
    public int itemType;
    public String title;
    public List<CupScheduleDataModel> schedule;
    public List<CupActivityModel> activity;
    public CupNewsModel news;
    public RoundsUIModel stats;
    public StatisticUIModel goals;
}
