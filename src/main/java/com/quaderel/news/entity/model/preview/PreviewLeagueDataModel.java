package com.quaderel.news.entity.model.preview;

/**
 * The league records section of a match preview.
 */
public class PreviewLeagueDataModel {
    public String title;
    public DataModel data;

    public static class DataModel {
        public RankingsModel rankings;
    }

    public static class RankingsModel {
        public LeagueTableTeamModel home;
        public LeagueTableTeamModel away;
    }
}
