/*
 * Parcelable with no fields: writing puts nothing in the Parcel and reading takes nothing out, so
 * the object passes between components empty.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The launch picture settings of the global config; the app reads none of them.
 */
public class LaunchImageModel implements Parcelable {

    public LaunchImageModel() {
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

    protected LaunchImageModel(Parcel in) {
    }

    public static final Creator<LaunchImageModel> CREATOR = new Creator<LaunchImageModel>() {
        @Override
        public LaunchImageModel createFromParcel(Parcel source) {
            return new LaunchImageModel(source);
        }

        @Override
        public LaunchImageModel[] newArray(int size) {
            return new LaunchImageModel[size];
        }
    };
}
