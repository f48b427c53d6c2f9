/*
 * Holds a bound social account's nickname and avatar; avatar has a setter but no getter.
 */
package com.quaderel.news.entity;

/**
 * One social account bound to the user.
 */
public class SocialsEntity {
    public String nickname;

    public String avatar;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
