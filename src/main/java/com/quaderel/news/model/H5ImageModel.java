package com.quaderel.news.model;

/**
 * A picture a web page hands to the app.
 */
public class H5ImageModel {
    private String src;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
