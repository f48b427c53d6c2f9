/*
 * Identifies a person by id, name and logo and parcels these three strings. Null values are
 * allowed, because writeString and readString carry null through unchanged.
 */
package com.quaderel.news.entity.model.overview;

import android.os.Parcel;
import android.os.Parcelable;

public class OverviewPersonModel implements Parcelable {

    public String id;
    public String name;
    public String logo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.logo);
    }

    public OverviewPersonModel() {
    }

    /**
     * The read order must match the write order exactly; since all three fields are strings, a
     * mismatch would silently swap id, name or logo instead of failing.
     */
    protected OverviewPersonModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
    }

    public static final Parcelable.Creator<OverviewPersonModel> CREATOR = new Parcelable.Creator<OverviewPersonModel>() {
        @Override
        public OverviewPersonModel createFromParcel(Parcel source) {
            return new OverviewPersonModel(source);
        }

        @Override
        public OverviewPersonModel[] newArray(int size) {
            return new OverviewPersonModel[size];
        }
    };
}
