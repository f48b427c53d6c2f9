/*
 * Carries the user's home team as a Parcelable so it can travel in an Intent or Bundle, with its
 * theme images nested as a second Parcelable. Each class writes its fields in one fixed order and
 * its Parcel constructor reads them back in that same order. Adding, removing or reordering a
 * field therefore means changing the writer and the reading constructor together, or every later
 * field reads as the wrong value.
 */
package com.alnodor.news.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's home team: its feed channel, badge and the theme images the app takes from it.
 */
public class MajorTeamGsonModel implements Parcelable {
    public long channel_id;
    public String name;
    public String avatar;
    public TeamThemeModel team_theme;

    public MajorTeamGsonModel() {
    }

    /**
     * Header images: sidebar for the drawer, team for the title bar.
     */
    public static class TeamThemeModel implements Parcelable {
        public String sidebar;
        public String team;

        public TeamThemeModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // sidebar is written before team, the order the Parcel constructor reads them in.
            dest.writeString(this.sidebar);
            dest.writeString(this.team);
        }

        protected TeamThemeModel(Parcel in) {
            this.sidebar = in.readString();
            this.team = in.readString();
        }

        /**
         * readParcelable on the outer model finds this CREATOR through the class name stored with
         * the nested object.
         */
        public static final Creator<TeamThemeModel> CREATOR = new Creator<TeamThemeModel>() {
            @Override
            public TeamThemeModel createFromParcel(Parcel source) {
                return new TeamThemeModel(source);
            }

            @Override
            public TeamThemeModel[] newArray(int size) {
                return new TeamThemeModel[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // channel_id goes first as a long, so the reading constructor must read a long first as
        // well.
        dest.writeLong(this.channel_id);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        // writeParcelable stores the nested object's class name before its fields, or a null
        // marker, so a missing team_theme comes back as null.
        dest.writeParcelable(this.team_theme, flags);
    }

    protected MajorTeamGsonModel(Parcel in) {
        this.channel_id = in.readLong();
        this.name = in.readString();
        this.avatar = in.readString();
        // The nested class's loader is passed so that TeamThemeModel can be found by name when it
        // is read back.
        this.team_theme = in.readParcelable(TeamThemeModel.class.getClassLoader());
    }

    public static final Creator<MajorTeamGsonModel> CREATOR = new Creator<MajorTeamGsonModel>() {
        @Override
        public MajorTeamGsonModel createFromParcel(Parcel source) {
            return new MajorTeamGsonModel(source);
        }

        @Override
        public MajorTeamGsonModel[] newArray(int size) {
            return new MajorTeamGsonModel[size];
        }
    };
}
