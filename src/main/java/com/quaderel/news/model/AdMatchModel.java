/*
 * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a round trip gives a new empty instance.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The ad a match card carries; the app reads none of its values.
 */
public class AdMatchModel implements Parcelable {

    public AdMatchModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected AdMatchModel(Parcel in) {
    }

    /**
     * The Parcel machinery looks up this static CREATOR by name to rebuild instances.
     */
    public static final Creator<AdMatchModel> CREATOR = new Creator<AdMatchModel>() {
        @Override
        public AdMatchModel createFromParcel(Parcel source) {
            return new AdMatchModel(source);
        }

        @Override
        public AdMatchModel[] newArray(int size) {
            return new AdMatchModel[size];
        }
    };
}
