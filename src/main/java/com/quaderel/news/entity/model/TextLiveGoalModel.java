package com.quaderel.news.entity.model;

import com.quaderel.news.entity.model.preview.TeamInfoModel;

import java.util.List;

/**
 * An entry of a match's text commentary: minute, kind (goal, card, penalty_missed ...), its
 * title and text, the score after it, the team, the players in it and its pictures.
 */
public class TextLiveGoalModel {
    public String time;
    public String type;
    public String title;
    public String content;
    public String score;
    public TeamInfoModel team;
    public PlayerModel player_ref1;
    public PlayerModel player_ref2;
    public List<ImageModel> images;

    public static class PlayerModel {
        public String name;
        public String logo;
        public String scheme;
        public int shirt_number;
    }

    /**
     * A picture: thumbnail, original (possibly a gif) and size.
     */
    public static class ImageModel {
        public String thumb;
        public String origin;
        public int width;
        public int height;
    }
}
