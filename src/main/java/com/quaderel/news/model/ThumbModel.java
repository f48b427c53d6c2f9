/*
 * Tracks a picture from the album and whether it is selected. It travels through a Parcel as
 * bucket id, path and a selected flag, read back in that order through CREATOR.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture picked from the album: its file path, album bucket and whether it is selected.
 */
public class ThumbModel implements Parcelable {
    public int bucketId;
    public String path;
    public boolean select;

    public ThumbModel() {
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.bucketId);
        dest.writeString(this.path);
        // The boolean is written as one byte: 1 for true, 0 for false.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
    }

    protected ThumbModel(Parcel in) {
        this.bucketId = in.readInt();
        this.path = in.readString();
        // Any non-zero byte reads back as true, so a written 1 restores select as true and a 0
        // restores it as false.
        this.select = in.readByte() != 0;
    }

    public static final Creator<ThumbModel> CREATOR = new Creator<ThumbModel>() {
        @Override
        public ThumbModel createFromParcel(Parcel source) {
            return new ThumbModel(source);
        }

        @Override
        public ThumbModel[] newArray(int size) {
            return new ThumbModel[size];
        }
    };
}
