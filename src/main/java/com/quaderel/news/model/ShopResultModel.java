package com.quaderel.news.model;

/**
 * Reply of an upload (feedback log, picture): success true when it was taken.
 */
public class ShopResultModel {
    public boolean success;
}
