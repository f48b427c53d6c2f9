/*
 * Parcelable with no fields: the Parcel gets nothing on write and gives nothing back on read, so
 * only an empty object passes.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The tips of a match's detail; the app reads none of its values.
 */
public class MatchTipsModel implements Parcelable {

    public MatchTipsModel() {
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

    protected MatchTipsModel(Parcel in) {
    }

    public static final Creator<MatchTipsModel> CREATOR = new Creator<MatchTipsModel>() {
        @Override
        public MatchTipsModel createFromParcel(Parcel source) {
            return new MatchTipsModel(source);
        }

        @Override
        public MatchTipsModel[] newArray(int size) {
            return new MatchTipsModel[size];
        }
    };
}
