package com.quaderel.news.entity.model.preview;

/**
 * Wins, draws and losses over the head-to-head matches.
 */
public class PreviewLastGameStatisticModel {
    public int home;
    public int draw;
    public int away;
}
