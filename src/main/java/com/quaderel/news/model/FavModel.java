/*
 * Parcels a followed item as its id and type strings, read back in that order.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One followed item (team, match, player ...) to add or remove: its id and type.
 */
public class FavModel implements Parcelable {
    public String id;
    public String type;

    public FavModel() {
    }

    /**
     * Builds an item ready to send. Either value may be null, and a null string comes back from
     * the Parcel as null.
     */
    public FavModel(String id, String type) {
        this.id = id;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.type);
    }

    /**
     * Reads id before type to mirror writeToParcel; both are strings, so a swap would go
     * unnoticed.
     */
    protected FavModel(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
    }

    public static final Creator<FavModel> CREATOR = new Creator<FavModel>() {
        @Override
        public FavModel createFromParcel(Parcel source) {
            return new FavModel(source);
        }

        @Override
        public FavModel[] newArray(int size) {
            return new FavModel[size];
        }
    };
}
