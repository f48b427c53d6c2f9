package com.quaderel.news.entity.model.preview;

/**
 * A past match of a team: when, which competition (asia_odds is the label shown), the teams and
 * scores, the result for the main team ("win", "draw", "lose" in color) and its id.
 */
public class LastGameItemDataModel {
    public String id;
    public String start_time;
    public String asia_odds;
    public String result;
    public String color;
    public String main_team;
    public String home_score;
    public String away_score;
    public TeamInfoModel home_team;
    public TeamInfoModel away_team;
}
