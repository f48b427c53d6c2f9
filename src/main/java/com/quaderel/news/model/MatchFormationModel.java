/*
 * Parcelable with no fields: the Parcel gets nothing on write and gives nothing back on read, so
 * only an empty object passes.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The formations of a match; the app reads none of its values.
 */
public class MatchFormationModel implements Parcelable {

    public MatchFormationModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing. A field added to the class must be written here and read in the Parcel
     * constructor in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected MatchFormationModel(Parcel in) {
    }

    public static final Creator<MatchFormationModel> CREATOR = new Creator<MatchFormationModel>() {
        @Override
        public MatchFormationModel createFromParcel(Parcel source) {
            return new MatchFormationModel(source);
        }

        @Override
        public MatchFormationModel[] newArray(int size) {
            return new MatchFormationModel[size];
        }
    };
}
