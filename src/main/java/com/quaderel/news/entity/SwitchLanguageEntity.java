/*
 * Wraps the list of SwitchLanguageItemEntity entries in a private field with a getter and a
 * setter.
 */
package com.quaderel.news.entity;

import java.util.List;

/**
 * The languages / regions the app offers.
 */
public class SwitchLanguageEntity {
    private List<SwitchLanguageItemEntity> data;

    public List<SwitchLanguageItemEntity> getData() {
        return data;
    }

    public void setData(List<SwitchLanguageItemEntity> data) {
        this.data = data;
    }
}
