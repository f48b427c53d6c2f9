/*
 * Parcels a player's injury as five strings in a fixed order, which the Parcel constructor reads
 * back in the same order.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An injury of a player: from when to when, its kind and the team he was in.
 */
public class InjuryInfoModel implements Parcelable {
    public String start_date;
    public String end_date;
    public String type;
    public String team_id;
    public String team_logo;

    public InjuryInfoModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Dates stay text exactly as received; nothing here parses or checks them.
        dest.writeString(this.start_date);
        dest.writeString(this.end_date);
        dest.writeString(this.type);
        dest.writeString(this.team_id);
        dest.writeString(this.team_logo);
    }

    /**
     * All five fields are strings, so a wrong order here would not fail but would, for example,
     * put end_date into start_date.
     */
    protected InjuryInfoModel(Parcel in) {
        this.start_date = in.readString();
        this.end_date = in.readString();
        this.type = in.readString();
        this.team_id = in.readString();
        this.team_logo = in.readString();
    }

    /**
     * Android calls CREATOR to rebuild an injury from a Parcel and to make arrays of them.
     */
    public static final Creator<InjuryInfoModel> CREATOR = new Creator<InjuryInfoModel>() {
        @Override
        public InjuryInfoModel createFromParcel(Parcel source) {
            return new InjuryInfoModel(source);
        }

        @Override
        public InjuryInfoModel[] newArray(int size) {
            return new InjuryInfoModel[size];
        }
    };
}
