package com.quaderel.news.model.data;

import java.util.List;

/**
 * A statistics table: column names, how many leading rows are highlighted (top) and the rows.
 */
public class StatisticTemplateModel {
    public String[] header;
    public String top;
    public List<StatisticDataModel> data;

    public boolean isVilid() {
        return data != null && !data.isEmpty();
    }
}
