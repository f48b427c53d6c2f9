package com.quaderel.news.feed.model;

/**
 * Reply of /worldcup/index: the cup hub.
 */
public class CupFeedModel {
    public int code;
    public String message;
    public WorldCupModel data;
}
