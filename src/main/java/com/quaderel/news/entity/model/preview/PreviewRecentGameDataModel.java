package com.quaderel.news.entity.model.preview;

/**
 * The recent form section of a match preview.
 */
public class PreviewRecentGameDataModel {
    public String title;
    public RecentGamesDataModel data;
}
