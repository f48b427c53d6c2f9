/*
 * Describes one block of team data, tagged by type. It holds a score board, a season, statistics,
 * people and a titled character panel. The panel nests as categories of titled entries, and each
 * entry carries a numeric offensive value with level, logo and color strings.
 */
package com.quaderel.news.stats.entity;

import java.util.List;

public class TeamDataEntity {

    public String type;
    public ScoreBoardEntity score_board;
    public SeasonEntity season;

    public TeamDataSatisticsEntity statistics;
    public CharacterInfoModel character_info_v1;

    public List<TeamDataPersonEntity> person;

    public static class CharacterInfoModel {
        public String title;
        public List<CategoriesModel> categories;
    }

    public static class CategoriesModel {
        public String title;
        public List<DatasModel> datas;
    }

    public static class DatasModel {
        public String title;
        public int offensive;
        public String level;
        public String logo;
        public String color;
    }
}
