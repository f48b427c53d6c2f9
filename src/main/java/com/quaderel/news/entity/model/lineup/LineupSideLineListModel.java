package com.quaderel.news.entity.model.lineup;

/**
 * A row of the absent players list: the home side's and the away side's player at that place.
 */
public class LineupSideLineListModel {
    public LineupSideLineModel mHome;
    public LineupSideLineModel mAway;
}
