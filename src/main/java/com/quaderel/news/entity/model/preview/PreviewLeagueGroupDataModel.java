package com.quaderel.news.entity.model.preview;

import java.util.List;

/**
 * The group table section of a match preview.
 */
public class PreviewLeagueGroupDataModel {
    public String title;
    public DataModel data;

    public static class DataModel {
        public List<LeagueGroupItemModel> rankings;
    }
}
