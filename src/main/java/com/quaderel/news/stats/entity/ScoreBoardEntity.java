package com.quaderel.news.stats.entity;

import java.util.List;

/**
 * The league table on a team's data tab: the competition's name and its teams.
 */
public class ScoreBoardEntity {
    public String name;
    public List<ScoreTeamEntity> teams;
}
