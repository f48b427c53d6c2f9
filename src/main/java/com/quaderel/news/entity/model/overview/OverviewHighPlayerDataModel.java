/*
 * Holds home and away lists of LineupPersonModel behind plain getters and setters. Unlike the
 * other models here, it does not implement Parcelable.
 */
package com.quaderel.news.entity.model.overview;

import com.quaderel.news.entity.model.lineup.LineupPersonModel;

import java.util.List;

public class OverviewHighPlayerDataModel {
    private List<LineupPersonModel> home;
    private List<LineupPersonModel> away;

    public List<LineupPersonModel> getHome() {
        return home;
    }

    public void setHome(List<LineupPersonModel> home) {
        this.home = home;
    }

    public List<LineupPersonModel> getAway() {
        return away;
    }

    public void setAway(List<LineupPersonModel> away) {
        this.away = away;
    }
}
