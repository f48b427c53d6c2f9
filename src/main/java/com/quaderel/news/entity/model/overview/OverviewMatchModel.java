package com.quaderel.news.entity.model.overview;

import com.quaderel.news.entity.model.preview.LeagueGroupItemModel;

import java.util.List;

/**
 * The group table section of a match overview.
 */
public class OverviewMatchModel {
    public String title;
    public DataModel data;

    public static class DataModel {
        public List<LeagueGroupItemModel> rankings;
    }
}
