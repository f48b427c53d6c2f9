/*
 * A Parcelable with no state: nothing is written to the Parcel, and rebuilding reads nothing back,
 * so every copy made this way is a new empty object.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The odds part of a match detail ad; the app reads none of its values.
 */
public class AdOddsMatchDetailModel implements Parcelable {

    public AdOddsMatchDetailModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected AdOddsMatchDetailModel(Parcel in) {
    }

    /**
     * Android finds this static field to turn Parcel data back into objects.
     */
    public static final Creator<AdOddsMatchDetailModel> CREATOR = new Creator<AdOddsMatchDetailModel>() {
        @Override
        public AdOddsMatchDetailModel createFromParcel(Parcel source) {
            return new AdOddsMatchDetailModel(source);
        }

        @Override
        public AdOddsMatchDetailModel[] newArray(int size) {
            // Returns an array of nulls of the given size for typed array reads.
            return new AdOddsMatchDetailModel[size];
        }
    };
}
