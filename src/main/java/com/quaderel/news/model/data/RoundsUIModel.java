package com.quaderel.news.model.data;

import java.util.List;

/**
 * A row of a rounds list: type 0 a title (titleType 0 a round, 1 a group), 1 a match (matchType
 * and matchColorType mark an aggregate), 2 a standings row (matchLevelType -1 promotion, 0 none,
 * 1 relegation), 3 a description, 4 a table header, 5 the knockout tree of data, 7 a schedule's rounds.
 */
public class RoundsUIModel {
    public int type;
    public String title;
    public int titleType;
    public int knockOutShow;
    public String[] header;
    public DataModel mDataModel;
    public List<DataModel> data;
    public int matchLevelType;
    public int matchType;
    public int matchColorType;
    public List<DataScheduleModel.ScheduleRoundsModel> rounds;

    public RoundsUIModel() {
    }

    public RoundsUIModel(String title, int type, int titleType) {
        this.title = title;
        this.type = type;
        this.titleType = titleType;
    }

    public RoundsUIModel(String[] header, int type) {
        this.header = header;
        this.type = type;
    }

    public RoundsUIModel(String[] header, String title, int type, int titleType) {
        this.header = header;
        this.title = title;
        this.type = type;
        this.titleType = titleType;
    }

    public RoundsUIModel(DataModel dataModel, int type) {
        this.mDataModel = dataModel;
        this.type = type;
    }

    public RoundsUIModel(DataModel dataModel, int type, int matchType) {
        this.mDataModel = dataModel;
        this.type = type;
        this.matchType = matchType;
    }

    public RoundsUIModel(DataModel dataModel, int type, int matchType, int matchColorType) {
        this.mDataModel = dataModel;
        this.type = type;
        this.matchType = matchType;
        this.matchColorType = matchColorType;
    }

    public RoundsUIModel(int type, int titleType, List<DataModel> data) {
        this.type = type;
        this.titleType = titleType;
        this.data = data;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeader(String[] header) {
        this.header = header;
    }

    public void setMatchLevelType(int matchLevelType) {
        this.matchLevelType = matchLevelType;
    }
}
