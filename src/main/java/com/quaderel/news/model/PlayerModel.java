/*
 * Passes the player's live and ad settings through a Parcel as two strings, written and read back
 * in the same order through CREATOR.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Player settings: the live and ad options of the video player.
 */
public class PlayerModel implements Parcelable {
    public String live;
    public String ad;

    public PlayerModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.live);
        dest.writeString(this.ad);
    }

    /**
     * Reads live before ad to mirror writeToParcel; each comes back null if it was null when
     * written.
     */
    protected PlayerModel(Parcel in) {
        this.live = in.readString();
        this.ad = in.readString();
    }

    public static final Creator<PlayerModel> CREATOR = new Creator<PlayerModel>() {
        @Override
        public PlayerModel createFromParcel(Parcel source) {
            return new PlayerModel(source);
        }

        @Override
        public PlayerModel[] newArray(int size) {
            return new PlayerModel[size];
        }
    };
}
