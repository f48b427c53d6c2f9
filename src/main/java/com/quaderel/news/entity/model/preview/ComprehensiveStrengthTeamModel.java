package com.quaderel.news.entity.model.preview;

/**
 * One team's side of a strength comparison row: its name, the figures shown (score, half,
 * s_half, match_info) and the share drawn as a ring (percentage).
 */
public class ComprehensiveStrengthTeamModel {
    public String name;
    public String score;
    public String half;
    public String s_half;
    public String match_info;
    public int percentage;
}
