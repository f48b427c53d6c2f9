package com.quaderel.news.entity.model.preview;

/**
 * The head-to-head section of a match preview.
 */
public class PreviewLastGameDataModel {
    public String title;
    public LastGameModel data;
}
