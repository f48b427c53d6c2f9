package com.quaderel.news.model.data;

/**
 * A row of a statistics table; the app reads none of its values yet.
 */
public class StatisticDataModel {
}
