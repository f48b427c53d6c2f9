/*
 * Carries a team's club details through a Parcel. writeToParcel writes eight fields, and the
 * Parcel constructor, reached through CREATOR, reads them back in the same order.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A team's club details as the team page shows them.
 */
public class TeamInfoModel implements Parcelable {
    public String founded;
    public String country;
    public String city;
    public String venue_name;
    /**
     * Capacity is the only numeric field. It stays 0 when never set, while the string fields stay
     * null.
     */
    public int venue_capacity;
    public String telephone;
    public String email;
    public String address;

    public TeamInfoModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.founded);
        dest.writeString(this.country);
        dest.writeString(this.city);
        dest.writeString(this.venue_name);
        dest.writeInt(this.venue_capacity);
        dest.writeString(this.telephone);
        dest.writeString(this.email);
        dest.writeString(this.address);
    }

    /**
     * The readInt for venue_capacity must stay fifth, as its writeInt is. Moving it would read
     * string data as the number and shift every field after it.
     */
    protected TeamInfoModel(Parcel in) {
        this.founded = in.readString();
        this.country = in.readString();
        this.city = in.readString();
        this.venue_name = in.readString();
        this.venue_capacity = in.readInt();
        this.telephone = in.readString();
        this.email = in.readString();
        this.address = in.readString();
    }

    public static final Creator<TeamInfoModel> CREATOR = new Creator<TeamInfoModel>() {
        @Override
        public TeamInfoModel createFromParcel(Parcel source) {
            return new TeamInfoModel(source);
        }

        @Override
        public TeamInfoModel[] newArray(int size) {
            return new TeamInfoModel[size];
        }
    };
}
