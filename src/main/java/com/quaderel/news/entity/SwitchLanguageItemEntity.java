package com.quaderel.news.entity;

/**
 * A language / region the app offers: its code, name and flag.
 */
public class SwitchLanguageItemEntity {
    private String location_code;
    private String location_name;
    private String nation_logo;

    public String getLocation_code() {
        return location_code;
    }

    public String getLocation_name() {
        return location_name;
    }

    public String getNation_logo() {
        return nation_logo;
    }
}
