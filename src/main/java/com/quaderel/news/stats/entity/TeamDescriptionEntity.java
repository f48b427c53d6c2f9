package com.quaderel.news.stats.entity;

/**
 * One line of a team's description: a label and its value (city, stadium, founded ...).
 */
public class TeamDescriptionEntity {
    public String key;
    public String value;
}
