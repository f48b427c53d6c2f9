package com.quaderel.news.stats.entity;

/**
 * One statistics value and its title (goals, assists ...).
 */
public class PlayerDataList {
    public String title;
    public String value;
}
