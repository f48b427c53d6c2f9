package com.quaderel.news.stats.entity;

/**
 * One club of a player's career: the club, the dates and the appearances, goals and assists there.
 */
public class PlayerCareerModel {
    public String team_id;
    public String team_name;
    public String team_logo;
    public String start_date;
    public String end_date;
    public String appearance;
    public String goals;
    public String assist;
}
