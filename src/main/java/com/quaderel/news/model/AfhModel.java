package com.quaderel.news.model;

/**
 * The news account an article belongs to: name, avatar, header picture and description.
 */
public class AfhModel {
    public String name;
    public String avatar;
    public String bg_img;
    public String desc;
}
