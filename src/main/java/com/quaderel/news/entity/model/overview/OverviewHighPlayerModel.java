package com.quaderel.news.entity.model.overview;

/**
 * The key players section of a match overview.
 */
public class OverviewHighPlayerModel {
    public String title;
    public OverviewHighPlayerDataModel data;
}
