package com.quaderel.news.model;

/**
 * The user's invitation code and the text and link to share it with.
 */
public class ShareCodeDataModel {
    public String code;
    public String text;
    public String url;
}
