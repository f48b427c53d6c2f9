/*
 * Holds a player's or coach's base info and passes it between Android components as a Parcelable.
 * writeToParcel writes the sixteen strings and then the nested club, and the protected constructor
 * reads them back in exactly that order. CREATOR lets the framework rebuild instances and arrays
 * from a Parcel.
 */
package com.quaderel.news.stats.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A player's or coach's base info (/soccer/biz/af/v1/person/sample/{id}, base_info of the person detail).
 */
public class PlayerInfoModel implements Parcelable {
    public String person_id;
    public String person_name;
    public String person_en_name;
    public String person_logo;
    public String date_of_birth;
    public String age;
    public String height;
    public String weight;
    public String foot;
    public String market_value;
    public String nationality;
    public String nationality_logo;
    public String color;
    public String ability_url;
    public String type;
    public String channel_id;
    /**
     * Written as a nested Parcelable; a null value is written as null and read back as null.
     */
    public PlayerTeamInfoModel team_info;

    /**
     * Public no-argument constructor, so the model can also be created without a Parcel.
     */
    public PlayerInfoModel() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order below must match the read order in the Parcel constructor exactly;
        // inserting a field in only one of them shifts every later value.
        dest.writeString(person_id);
        dest.writeString(person_name);
        dest.writeString(person_en_name);
        dest.writeString(person_logo);
        dest.writeString(date_of_birth);
        dest.writeString(age);
        dest.writeString(height);
        dest.writeString(weight);
        dest.writeString(foot);
        dest.writeString(market_value);
        dest.writeString(nationality);
        dest.writeString(nationality_logo);
        dest.writeString(color);
        dest.writeString(ability_url);
        dest.writeString(type);
        dest.writeString(channel_id);
        dest.writeParcelable(team_info, flags);
    }

    protected PlayerInfoModel(Parcel in) {
        person_id = in.readString();
        person_name = in.readString();
        person_en_name = in.readString();
        person_logo = in.readString();
        date_of_birth = in.readString();
        age = in.readString();
        height = in.readString();
        weight = in.readString();
        foot = in.readString();
        market_value = in.readString();
        nationality = in.readString();
        nationality_logo = in.readString();
        color = in.readString();
        ability_url = in.readString();
        type = in.readString();
        channel_id = in.readString();
        // Needs PlayerTeamInfoModel's class loader to find that class's CREATOR.
        team_info = in.readParcelable(PlayerTeamInfoModel.class.getClassLoader());
    }

    public static final Creator<PlayerInfoModel> CREATOR = new Creator<PlayerInfoModel>() {
        @Override
        public PlayerInfoModel createFromParcel(Parcel source) {
            return new PlayerInfoModel(source);
        }

        @Override
        public PlayerInfoModel[] newArray(int size) {
            // Array slots start as null.
            return new PlayerInfoModel[size];
        }
    };
}
