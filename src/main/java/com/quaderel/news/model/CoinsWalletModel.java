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

    // setters: the JSON parser fills the fields through them

    public void setTotal(int total) {
        this.total = total;
    }

    public void setNext_daytime(String next_daytime) {
        this.next_daytime = next_daytime;
    }

    public void setIntro_schema(String intro_schema) {
        this.intro_schema = intro_schema;
    }

    public void setRecords(List<CoinsRecordListModel> records) {
        this.records = records;
    }
}
