/*
 * Pairs the home and away team infos and passes them through a Parcel as two nested parcelables.
 */
package com.quaderel.news.entity.model.preview;

import android.os.Parcel;
import android.os.Parcelable;

public class TeamModel implements Parcelable {
    public TeamInfoModel home;
    public TeamInfoModel away;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // home is written before away, and the Parcel constructor reads them in that order. A null
        // team is written as null and comes back as null.
        dest.writeParcelable(this.home, flags);
        dest.writeParcelable(this.away, flags);
    }

    public TeamModel() {
    }

    protected TeamModel(Parcel in) {
        // TeamInfoModel's class loader is passed so the nested objects can be rebuilt.
        this.home = in.readParcelable(TeamInfoModel.class.getClassLoader());
        this.away = in.readParcelable(TeamInfoModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<TeamModel> CREATOR = new Parcelable.Creator<TeamModel>() {
        @Override
        public TeamModel createFromParcel(Parcel source) {
            return new TeamModel(source);
        }

        @Override
        public TeamModel[] newArray(int size) {
            return new TeamModel[size];
        }
    };
}
