package com.quaderel.news.model.data;

/**
 * A row of a cup points table: place, team and up to five point columns.
 */
public class EuroScoreModel {
    public String sort;
    public String team_id;
    public String team_name;
    public String team_logo;
    public String total_score;
    public String col1, col2, col3, col4, col5;

    public String getCol1() {
        return col1;
    }

    public String getCol2() {
        return col2;
    }

    public String getCol3() {
        return col3;
    }

    public String getCol4() {
        return col4;
    }

    public String getCol5() {
        return col5;
    }
}
