package com.quaderel.news.model;

/**
 * A line of the coins wallet's record.
 */
public class CoinsRecordListModel {
}
