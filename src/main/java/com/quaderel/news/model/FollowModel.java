package com.quaderel.news.model;

/**
 * Reply of a follow / unfollow: code 0 and the follow state, else a message.
 */
public class FollowModel {
    public int code;
    public String message;
    public FollowDataModel data;
}
