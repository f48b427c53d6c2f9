/*
 * Holds the home and away lineup entries for one list row and carries them across a Parcel, each
 * side written as a nested Parcelable.
 */
package com.quaderel.news.entity.model.lineup;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LineupListEntity implements Parcelable, Serializable {
    public LineupPersonModel mHomePersonModel;
    public LineupPersonModel mAwayPersonModel;

    public LineupListEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Home must stay before away here and in the Parcel constructor; either side may be null,
        // because writeParcelable accepts null and readParcelable then returns null.
        dest.writeParcelable(this.mHomePersonModel, flags);
        dest.writeParcelable(this.mAwayPersonModel, flags);
    }

    protected LineupListEntity(Parcel in) {
        this.mHomePersonModel = in.readParcelable(LineupPersonModel.class.getClassLoader());
        this.mAwayPersonModel = in.readParcelable(LineupPersonModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<LineupListEntity> CREATOR = new Parcelable.Creator<LineupListEntity>() {
        @Override
        public LineupListEntity createFromParcel(Parcel source) {
            return new LineupListEntity(source);
        }

        @Override
        public LineupListEntity[] newArray(int size) {
            return new LineupListEntity[size];
        }
    };
}
