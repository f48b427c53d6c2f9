package com.quaderel.news.model;

/**
 * A tab of a navigation bar: its text, red-dot badge, whether it is selected and the api it
 * loads.
 */
public class NaviModel {
    public String text;
    public int badge;
    public boolean isSelect;
    public String api;
    // the match tabs' tab: its id, league and kind
    public int tabId;
    public boolean recommend;
    public String type;
    public int league_id;
}
