package com.quaderel.news.model.data;

/**
 * A row of the world ranking list: a header (the column names) or a team's row.
 */
public class FifaUIModel {
    public int type;
    public String[] header;
    public FifaModel model;

    public FifaModel getModel() {
        return model;
    }
}
