package com.quaderel.news.entity;

/**
 * A badge hung on a comment list: its picture, size and the link it opens.
 */
public class PendantEntity {
    public String icon;
    public String scheme;
    public int width;
    public int height;
}
