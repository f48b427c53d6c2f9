package com.quaderel.news.entity.model.overview;

import com.quaderel.news.entity.model.preview.TeamModel;

import java.util.List;

/**
 * A match's overview page: the two teams and its sections, each named by its template
 * (match_statistic, match_ranking_group, match_key_players, match_lineup, match_report,
 * match_event) and read again as that section's model.
 */
public class OverviewModel {
    public TeamModel team;
    public List<SectionModel> data;

    public static class SectionModel {
        public String template;
        public String title;
        public Object data;
    }
}
