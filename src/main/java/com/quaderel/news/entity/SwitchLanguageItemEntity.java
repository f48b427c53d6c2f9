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

    // setters: the JSON parser fills the fields through them

    public void setLocation_code(String location_code) {
        this.location_code = location_code;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public void setNation_logo(String nation_logo) {
        this.nation_logo = nation_logo;
    }
}
