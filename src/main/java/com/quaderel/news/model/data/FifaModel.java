package com.quaderel.news.model.data;

/**
 * A row of the world ranking: rank, team, current and previous points.
 */
public class FifaModel {
    public String rank;
    public String team_id;
    public String team_name;
    public String team_logo;
    public String current_data;
    public String previous_data;
}
