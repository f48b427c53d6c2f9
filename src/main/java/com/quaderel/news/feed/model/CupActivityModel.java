package com.quaderel.news.feed.model;

/**
 * An activity of the cup hub: its picture and title, opening scheme on a tap.
 */
public class CupActivityModel {
    public String image;
    public String title;
    public String scheme;
}
