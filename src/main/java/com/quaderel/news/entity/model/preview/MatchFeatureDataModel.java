package com.quaderel.news.entity.model.preview;

import java.util.List;

/**
 * One team's coming matches in a match preview: the team, then its matches.
 */
public class MatchFeatureDataModel {
    public TeamInfoModel team;
    public List<MatchItem> matches;

    /**
     * A coming match: its competition, kick-off and teams.
     */
    public static class MatchItem {
        public String start_play;
        public CompetitionModel competition;
        public TeamInfoModel team_A;
        public TeamInfoModel team_B;
    }

    public static class CompetitionModel {
        public String short_name;
    }
}
