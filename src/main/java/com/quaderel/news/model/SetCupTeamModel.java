package com.quaderel.news.model;

/**
 * Reply of choosing a cup team: the team now chosen.
 */
public class SetCupTeamModel {
    public CountryTeamModel data;
}
