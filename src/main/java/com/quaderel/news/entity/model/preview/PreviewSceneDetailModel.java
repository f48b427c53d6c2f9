package com.quaderel.news.entity.model.preview;

/**
 * A row of the situations section: its title and both teams' figures.
 */
public class PreviewSceneDetailModel {
    public String title;
    public ComprehensiveStrengthTeamModel team_A;
    public ComprehensiveStrengthTeamModel team_B;
    public boolean isAWin;
}
