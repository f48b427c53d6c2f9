package com.quaderel.news.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad entry of a news list response; the list's ads come from the ad server instead, so
 * nothing of it is read.
 */
public class AdsNewsListGsonModel implements Parcelable {

    public AdsNewsListGsonModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected AdsNewsListGsonModel(Parcel in) {
    }

    public static final Creator<AdsNewsListGsonModel> CREATOR = new Creator<AdsNewsListGsonModel>() {
        @Override
        public AdsNewsListGsonModel createFromParcel(Parcel source) {
            return new AdsNewsListGsonModel(source);
        }

        @Override
        public AdsNewsListGsonModel[] newArray(int size) {
            return new AdsNewsListGsonModel[size];
        }
    };
}
