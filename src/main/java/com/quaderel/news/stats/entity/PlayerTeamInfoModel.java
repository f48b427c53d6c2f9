/*
 * Holds a person's club, role and shirt number and passes them through a Parcel as five strings.
 * writeToParcel and the protected constructor use the same field order, and CREATOR rebuilds
 * single instances and arrays. PlayerInfoModel carries it as a nested Parcelable.
 */
package com.quaderel.news.stats.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The club a player or coach is with: its name and logo, the person's position there (type) and shirt number.
 */
public class PlayerTeamInfoModel implements Parcelable {
    public String team_id;
    public String team_name;
    public String team_img;
    public String type;
    public String shirtnumber;

    public PlayerTeamInfoModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the reads in the Parcel constructor.
        dest.writeString(team_id);
        dest.writeString(team_name);
        dest.writeString(team_img);
        dest.writeString(type);
        dest.writeString(shirtnumber);
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them.
     */
    protected PlayerTeamInfoModel(Parcel in) {
        team_id = in.readString();
        team_name = in.readString();
        team_img = in.readString();
        type = in.readString();
        shirtnumber = in.readString();
    }

    public static final Creator<PlayerTeamInfoModel> CREATOR = new Creator<PlayerTeamInfoModel>() {
        @Override
        public PlayerTeamInfoModel createFromParcel(Parcel source) {
            return new PlayerTeamInfoModel(source);
        }

        @Override
        public PlayerTeamInfoModel[] newArray(int size) {
            return new PlayerTeamInfoModel[size];
        }
    };
}
