package com.quaderel.news.entity.model;

import com.quaderel.news.entity.model.preview.TeamInfoModel;

import java.util.List;

/**
 * One line of a match's text commentary: its type (goal, substitution, yellow, red, start, half,
 * end ...), minute, title and text, the team and players it names, the score after a goal and
 * the pictures that go with it.
 */
public class TextLiveGoalModel {
    public String type;
    public String time;
    public String title;
    public String content;
    public String score;
    public TeamInfoModel team;
    public PlayerRef player_ref1;
    public PlayerRef player_ref2;
    public List<ImageModel> images;

    public static class PlayerRef {
        public String id;
        public String name;
        public String logo;
        public String shirt_number;
        public String scheme;
    }

    public static class ImageModel {
        public String thumb;
        public String origin;
        public int width;
        public int height;
    }
}
