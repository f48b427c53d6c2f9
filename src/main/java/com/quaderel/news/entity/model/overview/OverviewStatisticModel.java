package com.quaderel.news.entity.model.overview;

import java.util.List;

/**
 * The statistics section of a match overview.
 */
public class OverviewStatisticModel {
    public String title;
    public DataModel data;

    public static class DataModel {
        public List<OverviewStatisticItemModel> statistics;
    }
}
