package com.quaderel.news.entity.model.overview;

/**
 * The match report section of a match overview: the report article.
 */
public class OverviewFightReportModel {
    public String title;
    public DataModel data;

    public static class DataModel {
        public long id;
        public String title;
        public String litpic;
        public String comments_total;
    }
}
