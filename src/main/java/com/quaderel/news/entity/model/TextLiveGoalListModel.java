package com.quaderel.news.entity.model;

import java.util.List;

/**
 * A match's text commentary.
 */
public class TextLiveGoalListModel {
    public List<TextLiveGoalModel> data;
}
