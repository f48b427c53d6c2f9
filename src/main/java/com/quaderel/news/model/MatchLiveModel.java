package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live entry of a match's detail; the app only counts them.
 */
public class MatchLiveModel implements Parcelable {

    public MatchLiveModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected MatchLiveModel(Parcel in) {
    }

    public static final Creator<MatchLiveModel> CREATOR = new Creator<MatchLiveModel>() {
        @Override
        public MatchLiveModel createFromParcel(Parcel source) {
            return new MatchLiveModel(source);
        }

        @Override
        public MatchLiveModel[] newArray(int size) {
            return new MatchLiveModel[size];
        }
    };
}
