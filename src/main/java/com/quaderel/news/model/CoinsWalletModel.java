package com.quaderel.news.model;

import java.util.List;

/**
 * The coins wallet: the total, the records, the day the next page starts from and the link that
 * explains coins.
 */
public class CoinsWalletModel {
    private int total;
    private String next_daytime;
    private String intro_schema;
    private List<CoinsRecordListModel> records;

    public int getTotal() {
        return total;
    }

    public String getNext_daytime() {
        return next_daytime;
    }

    public String getIntro_schema() {
        return intro_schema;
    }

    public List<CoinsRecordListModel> getRecords() {
        return records;
    }
}
