package com.quaderel.news.entity;

/**
 * A message of the feedback chat: type 1 text, 2 picture, 3 a reply from the team; status picks
 * the row kind; with its time and picture.
 */
public class FeedBackListEntity {
    public int id;
    public int type;
    public int status;
    public String message;
    public String thumb;
    public String simple_created_at;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getThumb() {
        return thumb;
    }

    public String getSimple_created_at() {
        return simple_created_at;
    }
}
