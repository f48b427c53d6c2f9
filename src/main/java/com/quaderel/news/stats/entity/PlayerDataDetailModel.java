package com.quaderel.news.stats.entity;

import java.util.List;

/**
 * One card of a player's statistics: competition, season and team, with either a flat list of
 * values or titled groups of them. open is the card's expanded state.
 */
public class PlayerDataDetailModel {
    public CompetitionModel competition;
    public SeasonEntity season;
    public TeamModel team;
    public List<PlayerDataList> list;
    public List<PlayerDataItemModel> items;
    public boolean open;

    public static class CompetitionModel {
        public String short_name;
    }

    public static class TeamModel {
        public String name;
    }
}
