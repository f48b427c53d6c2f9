package com.quaderel.news.entity.model.preview;

import com.quaderel.news.model.match_odds.OddsDataModel;

import java.util.List;

/**
 * A group of bookmakers' odds in a match preview.
 */
public class OddsModel {
    public String title;
    public List<OddsDataModel> odds;
}
