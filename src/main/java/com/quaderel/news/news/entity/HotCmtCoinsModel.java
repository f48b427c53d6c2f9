/*
 * Holds the hot-comment coins reply; everything the toast needs sits in data.
 */
package com.quaderel.news.news.entity;

/**
 * Answer of /score/app/task/isGetHotCmtCoins.
 */
public class HotCmtCoinsModel {
    public HotCmtCoinsDataModel data;
}
