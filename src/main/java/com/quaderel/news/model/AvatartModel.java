package com.quaderel.news.model;

/**
 * An avatar picture the user can pick.
 */
public class AvatartModel {
    public String icon;

    public String getIcon() {
        return icon;
    }
}
