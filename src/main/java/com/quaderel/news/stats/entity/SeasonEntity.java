package com.quaderel.news.stats.entity;

/**
 * The season a team's data tab covers.
 */
public class SeasonEntity {
    public String id;
    public String name;
}
