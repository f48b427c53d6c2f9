package com.quaderel.news.entity;

/**
 * Reply to a comment action (post, like, dislike): the comment's id and counts, or an error.
 */
public class CommentReturnEntity {
    public String id;
    public String up;
    public String down;
    public int errCode;
    public String message;
    public ErrorEntity error;

    public String getId() {
        return id;
    }

    public String getUp() {
        return up;
    }

    public String getDown() {
        return down;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public ErrorEntity getError() {
        return error;
    }
}
