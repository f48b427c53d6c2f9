package com.quaderel.news.model.data;

import java.util.List;

/**
 * A data card ready to draw: type 1 is a rounds ranking.
 */
public class DataUIModel {
    public int type;
    public List<RoundsUIModel> rankingModel;

    public void setType(int type) {
        this.type = type;
    }

    public void setRankingModel(List<RoundsUIModel> rankingModel) {
        this.rankingModel = rankingModel;
    }
}
