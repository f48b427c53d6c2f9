package com.quaderel.news.model.data;

/**
 * A row of the cup points list: a header (the column names) or a team's row.
 */
public class EuroScoreUIModel {
    public int type;
    public String[] header;
    public EuroScoreModel model;
}
