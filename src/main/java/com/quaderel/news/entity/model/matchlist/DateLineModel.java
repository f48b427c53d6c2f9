/*
 * Holds one entry of a date line (a timestamp, display strings and three flags) and lets Android
 * carry it between components as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order, because a Parcel is read back by position and carries no field names.
 */
package com.quaderel.news.entity.model.matchlist;

import android.os.Parcel;
import android.os.Parcelable;

public class DateLineModel implements Parcelable {
    public long timestamp;
    public boolean show;

    public String url;

    public String date;
    public boolean fromCache;
    public boolean isToday;
    public String week;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        // Each boolean is written as a byte, 1 for true and 0 for false, and the constructor turns
        // any nonzero byte back into true.
        dest.writeByte(this.show ? (byte) 1 : (byte) 0);
        dest.writeString(this.url);
        dest.writeString(this.date);
        dest.writeByte(this.fromCache ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isToday ? (byte) 1 : (byte) 0);
        dest.writeString(this.week);
    }

    public DateLineModel() {
    }

    protected DateLineModel(Parcel in) {
        this.timestamp = in.readLong();
        this.show = in.readByte() != 0;
        this.url = in.readString();
        this.date = in.readString();
        this.fromCache = in.readByte() != 0;
        this.isToday = in.readByte() != 0;
        this.week = in.readString();
    }

    public static final Parcelable.Creator<DateLineModel> CREATOR = new Parcelable.Creator<DateLineModel>() {
        @Override
        public DateLineModel createFromParcel(Parcel source) {
            return new DateLineModel(source);
        }

        @Override
        public DateLineModel[] newArray(int size) {
            return new DateLineModel[size];
        }
    };
}
