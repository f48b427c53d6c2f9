/*
 * Parcels as an empty record. writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so CREATOR always yields a new object with no state.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The share settings of the global config; the app reads none of them.
 */
public class ShareModel implements Parcelable {

    public ShareModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Reads nothing, to match the empty writeToParcel. Any field added later needs a write and a
     * read at the same position.
     */
    protected ShareModel(Parcel in) {
    }

    public static final Creator<ShareModel> CREATOR = new Creator<ShareModel>() {
        @Override
        public ShareModel createFromParcel(Parcel source) {
            return new ShareModel(source);
        }

        @Override
        public ShareModel[] newArray(int size) {
            return new ShareModel[size];
        }
    };
}
