/*
 * Serializable public profile of a user: ids, names, avatars, introduction, gender, join time,
 * medal, counts and region.
 */
package com.quaderel.news.entity;

import java.io.Serializable;

/**
 * A user's public profile as shown on the profile page.
 */
public class ProfileUser implements Serializable {
    public String id;
    public String username;
    public String avatar;
    public String avatar_large;
    public String introduction;
    public String gender;
    public String created_at;
    public String medal_id;
    public int up_total;
    public int following_total;
    public int followers_total;
    /**
     * Serializing a ProfileUser also serializes region, which works because
     * UserEntity.RegionEntity implements Serializable; a type here that isn't Serializable would
     * fail whenever region is set.
     */
    public UserEntity.RegionEntity region;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getMedal_id() {
        return medal_id;
    }

    public int getUp_total() {
        return up_total;
    }

    public UserEntity.RegionEntity getRegion() {
        return region;
    }
}
