package com.quaderel.news.stats.entity;

import java.util.List;

/**
 * A player's statistics, one list per tab.
 */
public class PlayerDataModel {
    public List<PlayerDataDetailModel> total;
    public List<PlayerDataDetailModel> league;
    public List<PlayerDataDetailModel> cup;
    public List<PlayerDataDetailModel> international;
}
