package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tab of a match page's tab list; the app reads none of its values.
 */
public class TabsModel implements Parcelable {

    public TabsModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected TabsModel(Parcel in) {
    }

    public static final Creator<TabsModel> CREATOR = new Creator<TabsModel>() {
        @Override
        public TabsModel createFromParcel(Parcel source) {
            return new TabsModel(source);
        }

        @Override
        public TabsModel[] newArray(int size) {
            return new TabsModel[size];
        }
    };
}
