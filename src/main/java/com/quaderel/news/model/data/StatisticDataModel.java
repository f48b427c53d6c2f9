package com.quaderel.news.model.data;

/**
 * One player's line of a statistics table: rank, player, team and the counted value.
 */
public class StatisticDataModel {
    public String rank;
    public String person_id;
    public String person_name;
    public String person_logo;
    public String team_name;
    public String count;
}
