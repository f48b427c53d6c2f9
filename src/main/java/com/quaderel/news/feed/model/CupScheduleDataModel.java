package com.quaderel.news.feed.model;

/**
 * A match of the cup hub's day: status Played, Playing (minute) or not started (start_play, GMT).
 */
public class CupScheduleDataModel {
    public String match_id;
    public String round_name;
    public String team_A_name;
    public String team_A_logo;
    public String team_B_name;
    public String team_B_logo;
    public String fs_A;
    public String fs_B;
    public String status;
    public String minute;
    public String start_play;
}
