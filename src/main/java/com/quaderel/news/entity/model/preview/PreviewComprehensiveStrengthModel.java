package com.quaderel.news.entity.model.preview;

/**
 * A strength comparison section of a match preview (strength, defence, corners, halves ...).
 */
public class PreviewComprehensiveStrengthModel {
    public String title;
    public ComprehensiveStrengthDataModel data;
}
