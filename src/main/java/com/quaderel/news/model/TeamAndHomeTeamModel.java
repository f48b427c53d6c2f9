package com.quaderel.news.model;

import com.alnodor.news.core.model.MajorTeamGsonModel;

/**
 * Reply of the device's home-team call: the home team and the followed channels to add and
 * remove.
 */
public class TeamAndHomeTeamModel {
    public DataModel data;

    public static class DataModel {
        public MajorTeamGsonModel hometeam;
        public FollowDataModel followchannel;
    }
}
