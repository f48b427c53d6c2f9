package com.quaderel.news.entity.model.overview;

import java.util.List;

/**
 * The events section of a match overview.
 */
public class OverviewEventModel {
    public String title;
    public DataModel data;

    public static class DataModel {
        public List<MatchEventModel> events;
    }
}
