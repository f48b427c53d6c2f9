package com.quaderel.news.model;

/**
 * A line of the coins wallet's record.
 */
public class CoinsRecordListModel {
    /** What the coins were for. */
    public String title;
    /** The change: positive when earned, negative when spent. */
    public int coins;
    public String create_time;
}
