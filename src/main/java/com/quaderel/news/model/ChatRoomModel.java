/*
 * Carries one room title through a Parcel. writeToParcel writes it and the Parcel constructor
 * reads it back, so the two must change together if fields are added.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat room a match offers to join.
 */
public class ChatRoomModel implements Parcelable {
    public String title;

    public ChatRoomModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null title is written as a null string and reads back as null.
        dest.writeString(this.title);
    }

    protected ChatRoomModel(Parcel in) {
        this.title = in.readString();
    }

    /**
     * RoomsModel rebuilds each item of its list through this CREATOR.
     */
    public static final Creator<ChatRoomModel> CREATOR = new Creator<ChatRoomModel>() {
        @Override
        public ChatRoomModel createFromParcel(Parcel source) {
            return new ChatRoomModel(source);
        }

        @Override
        public ChatRoomModel[] newArray(int size) {
            return new ChatRoomModel[size];
        }
    };

    public String getTitle() {
        return title;
    }
}
