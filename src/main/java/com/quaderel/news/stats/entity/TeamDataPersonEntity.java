package com.quaderel.news.stats.entity;

/**
 * A team's leading player in one category (top scorer, assists ...).
 */
public class TeamDataPersonEntity {
    public String title;
    public String person_id;
    public String person_name;
    public String person_logo;
    public String value;
}
