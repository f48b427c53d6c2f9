package com.quaderel.news.user.model;

/**
 * Backgrounds of the race screen by screen size: 1 small, 2 normal, 3 long.
 */
public class RaceImageModel {
    public String image_url1;
    public String image_url2;
    public String image_url3;
}
