/*
 * Parcels the two in-app browser switches as one byte each, android_news first and
 * android_chatroom second.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whether news and chat room pages open in the plain in-app browser.
 */
public class FakeBrowserModel implements Parcelable {
    public boolean android_news;
    public boolean android_chatroom;

    public FakeBrowserModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A true switch is written as 1 and a false one as 0; the constructor maps any nonzero
        // byte back to true.
        dest.writeByte(this.android_news ? (byte) 1 : (byte) 0);
        dest.writeByte(this.android_chatroom ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the bytes in write order. Both are the same type, so swapping the two reads would swap
     * the switches with no error.
     */
    protected FakeBrowserModel(Parcel in) {
        this.android_news = in.readByte() != 0;
        this.android_chatroom = in.readByte() != 0;
    }

    public static final Creator<FakeBrowserModel> CREATOR = new Creator<FakeBrowserModel>() {
        @Override
        public FakeBrowserModel createFromParcel(Parcel source) {
            return new FakeBrowserModel(source);
        }

        @Override
        public FakeBrowserModel[] newArray(int size) {
            return new FakeBrowserModel[size];
        }
    };
}
