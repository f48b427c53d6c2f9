/*
 * Holds one sidelined player entry, with id, name, logo, scheme, reason text, reason icon and
 * shirt number, all as strings, and parcels them.
 */
package com.quaderel.news.entity.model.lineup;

import android.os.Parcel;
import android.os.Parcelable;

public class LineupSideLineModel implements Parcelable {
    public String id;
    public String name;
    public String logo;
    public String scheme;
    public String reason;
    public String shirt_number;
    public String reason_logo;

    public LineupSideLineModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.scheme);
        dest.writeString(this.reason);
        // reason_logo comes before shirt_number here, unlike the field declarations; the Parcel
        // constructor reads in this same order, and swapping only one side would put the shirt
        // number into reason_logo and the reason icon into shirt_number.
        dest.writeString(this.reason_logo);
        dest.writeString(this.shirt_number);
    }

    protected LineupSideLineModel(Parcel in) {
        // Reads the seven strings back in write order; any of them may be null.
        this.id = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.scheme = in.readString();
        this.reason = in.readString();
        this.reason_logo = in.readString();
        this.shirt_number = in.readString();
    }

    public static final Parcelable.Creator<LineupSideLineModel> CREATOR = new Parcelable.Creator<LineupSideLineModel>() {
        @Override
        public LineupSideLineModel createFromParcel(Parcel source) {
            return new LineupSideLineModel(source);
        }

        @Override
        public LineupSideLineModel[] newArray(int size) {
            return new LineupSideLineModel[size];
        }
    };
}
