package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ad parts of a match card.
 */
public class AdModel {

    /**
     * The ad picture of a match card; the app reads none of its values.
     */
    public static class AdImageModel implements Parcelable {

        public AdImageModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        protected AdImageModel(Parcel in) {
        }

        public static final Creator<AdImageModel> CREATOR = new Creator<AdImageModel>() {
            @Override
            public AdImageModel createFromParcel(Parcel source) {
                return new AdImageModel(source);
            }

            @Override
            public AdImageModel[] newArray(int size) {
                return new AdImageModel[size];
            }
        };
    }
}
