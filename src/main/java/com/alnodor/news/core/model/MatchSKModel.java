/*
 * Carries the url of a match's sports-data tab page as a Parcelable. writeToParcel and the Parcel
 * constructor move the single string, and CREATOR lets Parcel rebuild the object.
 */
package com.alnodor.news.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The page of a match's sports-data (SK) tab.
 */
public class MatchSKModel implements Parcelable {
    public String url;

    public MatchSKModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null url is read back as null.
        dest.writeString(this.url);
    }

    protected MatchSKModel(Parcel in) {
        this.url = in.readString();
    }

    public static final Creator<MatchSKModel> CREATOR = new Creator<MatchSKModel>() {
        @Override
        public MatchSKModel createFromParcel(Parcel source) {
            return new MatchSKModel(source);
        }

        @Override
        public MatchSKModel[] newArray(int size) {
            return new MatchSKModel[size];
        }
    };
}
