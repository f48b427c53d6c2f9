package com.quaderel.news.stats.entity;

/**
 * One team's line of the league table on a team's data tab.
 */
public class ScoreTeamEntity {
    public String rank;
    public String team_id;
    public String team_logo;
    public String club_name;
    public String matches_total;
    public String matches_won;
    public String matches_draw;
    public String matches_lost;
    public String goals_pro;
    public String goals_against;
    public String points;
}
