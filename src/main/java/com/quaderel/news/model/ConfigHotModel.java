/*
 * Holds no fields, so its Parcel form is empty: writing adds nothing and createFromParcel returns
 * a new blank instance.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The hot list settings of the global config; the app reads none of them.
 */
public class ConfigHotModel implements Parcelable {

    public ConfigHotModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written here, and the Parcel constructor reads nothing, which keeps the two sides
     * in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected ConfigHotModel(Parcel in) {
    }

    public static final Creator<ConfigHotModel> CREATOR = new Creator<ConfigHotModel>() {
        @Override
        public ConfigHotModel createFromParcel(Parcel source) {
            return new ConfigHotModel(source);
        }

        @Override
        public ConfigHotModel[] newArray(int size) {
            return new ConfigHotModel[size];
        }
    };
}
