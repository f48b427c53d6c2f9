package com.quaderel.news.feed.model;

import com.quaderel.news.model.data.DataTemplateModel;

import java.util.List;

/**
 * The cup hub: today's matches, activities, news, the standings (cup_stats, template
 * team_point_ranking) and the scorers (cup_ranking, template person_ranking), each content a JSON text.
 */
public class WorldCupModel {
    public Schedule schedule;
    public List<CupActivityModel> activity;
    public List<CupNewsModel> news;
    public DataTemplateModel cup_stats;
    public DataTemplateModel cup_ranking;

    public static class Schedule {
        public List<CupScheduleDataModel> data;
    }
}
