/*
 * Carries a ranking table's season title and season-switch url through a Parcel. writeToParcel
 * writes title and then url, and the constructor behind CREATOR reads them in that order.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The season a ranking table shows, and the url to switch seasons.
 */
public class SeasonModel implements Parcelable {
    public String title;
    public String url;

    public SeasonModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
    }

    /**
     * Reversing these reads would show the url as the season title; null values round-trip as
     * null.
     */
    protected SeasonModel(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
    }

    public static final Creator<SeasonModel> CREATOR = new Creator<SeasonModel>() {
        @Override
        public SeasonModel createFromParcel(Parcel source) {
            return new SeasonModel(source);
        }

        @Override
        public SeasonModel[] newArray(int size) {
            return new SeasonModel[size];
        }
    };
}
