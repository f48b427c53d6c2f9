package com.quaderel.news.entity.model;

import java.util.List;

/**
 * A match's text commentary, newest line first.
 */
public class TextLiveGoalListModel {
    public List<TextLiveGoalModel> data;
}
