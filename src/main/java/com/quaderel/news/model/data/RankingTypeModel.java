package com.quaderel.news.model.data;

/**
 * A kind of ranking (goals, assists ...): its title and the url of its data.
 */
public class RankingTypeModel {
    public String title;
    public String url;
}
