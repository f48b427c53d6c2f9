package com.quaderel.news.model;

/**
 * Reply of the headline match card's refresh: the match shown on the card.
 */
public class NewsExpandMatchListModel {
    public NewsMatchListModel.DataModel.ExposedMatchModel data;
}
