package com.quaderel.news.entity.model.preview;

import java.util.List;

/**
 * The coming matches section of a match preview.
 */
public class MatchFeatureModel {
    public String title;
    public List<MatchFeatureDataModel> data;
}
