/*
 * Parcels a single label string.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A label shown after a news item's title.
 */
public class LabelsModel implements Parcelable {
    public String label;

    public LabelsModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null label is written as null and read back as null.
        dest.writeString(this.label);
    }

    protected LabelsModel(Parcel in) {
        this.label = in.readString();
    }

    /**
     * Android calls CREATOR to rebuild a label from a Parcel and to make arrays of them.
     */
    public static final Creator<LabelsModel> CREATOR = new Creator<LabelsModel>() {
        @Override
        public LabelsModel createFromParcel(Parcel source) {
            return new LabelsModel(source);
        }

        @Override
        public LabelsModel[] newArray(int size) {
            return new LabelsModel[size];
        }
    };
}
