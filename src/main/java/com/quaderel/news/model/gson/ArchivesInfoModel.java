/*
 * Carries an archive module's logo and text across Android components as a Parcelable:
 * writeToParcel writes logo then text, and CREATOR rebuilds it through the Parcel constructor.
 */
package com.quaderel.news.model.gson;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The title (logo and text) of a list's archive module.
 */
public class ArchivesInfoModel implements Parcelable {
    public String logo;
    public String text;

    public ArchivesInfoModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.logo);
        dest.writeString(this.text);
    }

    protected ArchivesInfoModel(Parcel in) {
        // Values come back by position, not by name, so this order must match writeToParcel; a
        // null string is written and read back as null.
        this.logo = in.readString();
        this.text = in.readString();
    }

    public static final Creator<ArchivesInfoModel> CREATOR = new Creator<ArchivesInfoModel>() {
        @Override
        public ArchivesInfoModel createFromParcel(Parcel source) {
            return new ArchivesInfoModel(source);
        }

        @Override
        public ArchivesInfoModel[] newArray(int size) {
            return new ArchivesInfoModel[size];
        }
    };
}
