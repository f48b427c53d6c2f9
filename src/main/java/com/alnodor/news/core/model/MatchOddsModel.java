/*
 * Carries the url of a match's odds tab page as a Parcelable. The one string is written and read
 * in the same order, and CREATOR rebuilds the object when a Bundle or Intent is unpacked.
 */
package com.alnodor.news.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The page of a match's odds tab.
 */
public class MatchOddsModel implements Parcelable {
    public String url;

    public MatchOddsModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null url survives the trip as null.
        dest.writeString(this.url);
    }

    protected MatchOddsModel(Parcel in) {
        this.url = in.readString();
    }

    public static final Creator<MatchOddsModel> CREATOR = new Creator<MatchOddsModel>() {
        @Override
        public MatchOddsModel createFromParcel(Parcel source) {
            return new MatchOddsModel(source);
        }

        @Override
        public MatchOddsModel[] newArray(int size) {
            return new MatchOddsModel[size];
        }
    };
}
