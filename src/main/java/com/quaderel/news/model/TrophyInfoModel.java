/*
 * Carries one winning season of a trophy through a Parcel, writing and reading the season name,
 * team name and itemType in that order. TrophyInfoListModel uses this CREATOR to rebuild its list
 * of these.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A season in which a trophy was won, and by which team.
 */
public class TrophyInfoModel implements Parcelable {
    public String season_name;
    public String team_name;
    /**
     * itemType is carried as a plain int; this class reads no meaning into its value.
     */
    public int itemType;

    public TrophyInfoModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.season_name);
        dest.writeString(this.team_name);
        dest.writeInt(this.itemType);
    }

    protected TrophyInfoModel(Parcel in) {
        this.season_name = in.readString();
        this.team_name = in.readString();
        this.itemType = in.readInt();
    }

    public static final Creator<TrophyInfoModel> CREATOR = new Creator<TrophyInfoModel>() {
        @Override
        public TrophyInfoModel createFromParcel(Parcel source) {
            return new TrophyInfoModel(source);
        }

        @Override
        public TrophyInfoModel[] newArray(int size) {
            return new TrophyInfoModel[size];
        }
    };
}
