package com.quaderel.news.model;

/**
 * A national team of a cup, with the header images that theme the app when it is chosen.
 */
public class CountryTeamModel {
    public String team_id;
    public String team_name;
    public String team_icon;
    public ImagesModel images;

    public static class ImagesModel {
        public String sidebar;
        public String team;
    }
}
