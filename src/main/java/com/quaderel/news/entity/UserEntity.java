/*
 * Holds a user's identity, token, profile fields, notice counts, region, bound socials, icons and
 * home team. update merges a newer copy into this object, and the social binding checks read
 * socials without risking a null dereference. Parcelling turns the whole object into one Gson JSON
 * string that CREATOR parses back, so every nested type must be convertible by Gson rather than
 * Parcelable.
 */
package com.quaderel.news.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnodor.news.core.model.MajorTeamGsonModel;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * A user as the api returns it (sign-in, profile, comment authors). Parcelled as its JSON.
 */
public class UserEntity implements Parcelable {
    public String id;
    public String username;
    public String nickname;
    public String avatar;
    public String access_token;
    public String email;
    public String gender;
    public String introduction;
    public String created_at;
    public String medal_id;
    public String team_icon;
    public String uuid_id;
    public int up_total;
    public boolean follow_flag;
    public NotifyEntity notify;
    public RegionEntity region;
    public SocialsListEntity socials;
    public ErrorEntity error;
    public ArrayList<OrnamentEntity> user_icons;
    public MajorTeamGsonModel hometeam;

    public UserEntity() {
    }

    /**
     * Takes every value the server sent back over this user's own; the token is kept when the
     * other has none.
     */
    public void update(UserEntity other) {
        // A null argument leaves this user unchanged.
        if (other == null) return;
        // Every field except error is taken from other.
        id = other.id;
        username = other.username;
        nickname = other.nickname;
        avatar = other.avatar;
        // Only the token is guarded: if other.access_token is null but this user holds a token,
        // the token stays, while a null avatar or email in other does overwrite this user's value.
        if (other.access_token != null) access_token = other.access_token;
        email = other.email;
        gender = other.gender;
        introduction = other.introduction;
        created_at = other.created_at;
        medal_id = other.medal_id;
        team_icon = other.team_icon;
        uuid_id = other.uuid_id;
        up_total = other.up_total;
        follow_flag = other.follow_flag;
        // References are assigned, not copied, so afterwards this user and other share the same
        // notify, region, socials, icon list and home team objects.
        notify = other.notify;
        region = other.region;
        socials = other.socials;
        user_icons = other.user_icons;
        hometeam = other.hometeam;
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getMedal_id() {
        return medal_id;
    }

    public String getTeam_icon() {
        return team_icon;
    }

    public void setTeam_icon(String team_icon) {
        this.team_icon = team_icon;
    }

    public int getUp_total() {
        return up_total;
    }

    public boolean isFollow_flag() {
        return follow_flag;
    }

    public NotifyEntity getNotify() {
        return notify;
    }

    public RegionEntity getRegion() {
        return region;
    }

    public SocialsListEntity getSocials() {
        return socials;
    }

    public void setSocials(SocialsListEntity socials) {
        this.socials = socials;
    }

    public ErrorEntity getError() {
        return error;
    }

    public ArrayList<OrnamentEntity> getUser_icons() {
        return user_icons;
    }

    public void setUser_icons(ArrayList<OrnamentEntity> user_icons) {
        this.user_icons = user_icons;
    }

    public MajorTeamGsonModel getHometeam() {
        return hometeam;
    }

    public boolean isFacebookSocialBinding() {
        // Returns false when socials is missing as well as when it has no Facebook entry, so
        // callers need no null check of their own.
        return socials != null && socials.getFacebook() != null;
    }

    public boolean isTwitterSocialBinding() {
        return socials != null && socials.getTwitter() != null;
    }

    public boolean isGoogleSocialBinding() {
        return socials != null && socials.getGoogle() != null;
    }

    /**
     * Unread counts of the signed-in user's notices.
     */
    public static class NotifyEntity {
        public int follow;
        /**
         * Unlike follow and message, mention, quote and up are strings, so callers must parse them
         * before comparing counts.
         */
        public String mention;
        public String quote;
        public int message;
        public String up;

        public int getFollow() {
            return follow;
        }

        public String getMention() {
            return mention;
        }

        public String getQuote() {
            return quote;
        }

        public int getMessage() {
            return message;
        }

        public String getUp() {
            return up;
        }
    }

    /**
     * Serializable because ProfileUser, which is Serializable, holds a RegionEntity; inside a
     * parcelled UserEntity it travels as part of the JSON string.
     */
    public static class RegionEntity implements java.io.Serializable {
        public String id;
        public String phrase;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new Gson per call turns every non-transient field, nested objects included, into one
        // string; this is the only value written, so CREATOR must read exactly one string.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel source) {
            // Gson builds the object from that string instead of a Parcel constructor; fields
            // absent from the JSON keep their Java defaults, for example up_total 0 and
            // follow_flag false.
            return new Gson().fromJson(source.readString(), UserEntity.class);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };
}
