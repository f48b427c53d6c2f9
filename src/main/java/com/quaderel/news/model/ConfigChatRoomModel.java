/*
 * Carries one flag through a Parcel as a single byte, written by writeToParcel and read back by
 * the Parcel constructor.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Chat room settings: whether chat room links open as links.
 */
public class ConfigChatRoomModel implements Parcelable {
    public boolean android_link_type;

    public ConfigChatRoomModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // True is written as 1 and false as 0. Reading turns any nonzero byte into true, so a
        // round trip keeps the value.
        dest.writeByte(this.android_link_type ? (byte) 1 : (byte) 0);
    }

    protected ConfigChatRoomModel(Parcel in) {
        this.android_link_type = in.readByte() != 0;
    }

    /**
     * The Parcel machinery finds this static CREATOR to rebuild the object, and newArray serves
     * typed array reads.
     */
    public static final Creator<ConfigChatRoomModel> CREATOR = new Creator<ConfigChatRoomModel>() {
        @Override
        public ConfigChatRoomModel createFromParcel(Parcel source) {
            return new ConfigChatRoomModel(source);
        }

        @Override
        public ConfigChatRoomModel[] newArray(int size) {
            return new ConfigChatRoomModel[size];
        }
    };
}
