package com.quaderel.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of a match event.
 */
public class OverviewEventImageModel implements Parcelable {
    public String url;

    public OverviewEventImageModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
    }

    protected OverviewEventImageModel(Parcel in) {
        this.url = in.readString();
    }

    public static final Creator<OverviewEventImageModel> CREATOR = new Creator<OverviewEventImageModel>() {
        @Override
        public OverviewEventImageModel createFromParcel(Parcel source) {
            return new OverviewEventImageModel(source);
        }

        @Override
        public OverviewEventImageModel[] newArray(int size) {
            return new OverviewEventImageModel[size];
        }
    };
}
