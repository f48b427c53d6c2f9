package com.quaderel.news.entity.model.preview;

/**
 * A coming match of one of the teams: its competition, kick-off and teams.
 */
public class MatchFeatureDataModel {
    public String start_play;
    public CompetitionModel competition;
    public TeamInfoModel team_A;
    public TeamInfoModel team_B;

    public static class CompetitionModel {
        public String short_name;
    }
}
