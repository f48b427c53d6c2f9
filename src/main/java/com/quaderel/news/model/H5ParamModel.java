package com.quaderel.news.model;

/**
 * One parameter of a request a web page asks the app to make.
 */
public class H5ParamModel {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
