/*
 * Carries the start-tab setting between Android components in a Parcel, writing its two ints and
 * reading them back in the same order.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The home tab to open on start, and whether the last tab is remembered instead.
 */
public class DefaultTabModel implements Parcelable {
    public int default_tab;
    public int is_remember;

    public DefaultTabModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.default_tab);
        dest.writeInt(this.is_remember);
    }

    /**
     * Reads in the order writeToParcel writes, default_tab then is_remember. Both are ints, so
     * swapping either side would silently exchange the two settings.
     */
    protected DefaultTabModel(Parcel in) {
        this.default_tab = in.readInt();
        this.is_remember = in.readInt();
    }

    /**
     * Android calls CREATOR to rebuild a setting from a Parcel and to make arrays of them.
     */
    public static final Creator<DefaultTabModel> CREATOR = new Creator<DefaultTabModel>() {
        @Override
        public DefaultTabModel createFromParcel(Parcel source) {
            return new DefaultTabModel(source);
        }

        @Override
        public DefaultTabModel[] newArray(int size) {
            return new DefaultTabModel[size];
        }
    };
}
