package com.quaderel.news.model.data;

/**
 * A row of a statistics list: its header or a data row; top 1 highlights a leading row.
 */
public class StatisticUIModel {
    public int type;
    public int top;
    public String[] header;
    public StatisticDataModel data;

    public StatisticUIModel(String[] header, int type) {
        this.header = header;
        this.type = type;
    }

    public StatisticUIModel(StatisticDataModel data, int type, int top) {
        this.data = data;
        this.type = type;
        this.top = top;
    }
}
