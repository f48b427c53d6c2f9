package com.quaderel.news.entity;

/**
 * One social account bound to the user.
 */
public class SocialsEntity {
    public String nickname;

    public String getNickname() {
        return nickname;
    }
}
