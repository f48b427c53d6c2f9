/*
 * Carries one line-up player's six text fields and lets Android write them to a Parcel and rebuild
 * them from one; writeToParcel and the Parcel constructor must handle the fields in the same
 * order, because a Parcel is read back by position, not by name.
 */
package com.quaderel.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A player of a line-up: id, name, picture, rating, whether man of the match (is_mvp "1") and the
 * link to his page.
 */
public class PersonModel implements Parcelable {
    public String id;
    public String name;
    public String logo;
    public String rate;
    public String is_mvp;
    public String scheme;

    public PersonModel() {
    }

    @Override
    public int describeContents() {
        // Zero declares that none of the written contents are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.rate);
        dest.writeString(this.is_mvp);
        dest.writeString(this.scheme);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: id, name, logo, rate, is_mvp, scheme; a new
     * field must go at the same place in both.
     */
    protected PersonModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.rate = in.readString();
        this.is_mvp = in.readString();
        this.scheme = in.readString();
    }

    /**
     * Android finds this static field by its name when it recreates PersonModel objects or arrays
     * from a Parcel.
     */
    public static final Creator<PersonModel> CREATOR = new Creator<PersonModel>() {
        @Override
        public PersonModel createFromParcel(Parcel source) {
            return new PersonModel(source);
        }

        @Override
        public PersonModel[] newArray(int size) {
            return new PersonModel[size];
        }
    };
}
