/*
 * Moves the picture setting through a Parcel as one byte. The writer and the Parcel constructor
 * each handle exactly that byte.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Comment settings: whether pictures may be attached.
 */
public class ConfigCommentModel implements Parcelable {
    public boolean image_support;

    public ConfigCommentModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A byte of 1 stands for true and 0 for false.
        dest.writeByte(this.image_support ? (byte) 1 : (byte) 0);
    }

    protected ConfigCommentModel(Parcel in) {
        // Any nonzero byte reads as true, so the value written above comes back unchanged.
        this.image_support = in.readByte() != 0;
    }

    public static final Creator<ConfigCommentModel> CREATOR = new Creator<ConfigCommentModel>() {
        @Override
        public ConfigCommentModel createFromParcel(Parcel source) {
            return new ConfigCommentModel(source);
        }

        @Override
        public ConfigCommentModel[] newArray(int size) {
            return new ConfigCommentModel[size];
        }
    };
}
