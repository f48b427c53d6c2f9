/*
 * Groups one page of match-list data: the day range in day_line, a list of modules, and next_day.
 * It parcels them in that order, handing day_line to MatchListDayLine and each module to
 * MatchListModuleModel's CREATOR.
 */
package com.quaderel.news.entity.model.matchlist;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MatchDataModel implements Parcelable {
    public MatchListDayLine day_line;
    public List<MatchListModuleModel> module;
    public String next_day;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.day_line, flags);
        // A null module list is written as a count of -1, which createTypedArrayList reads back as
        // null rather than as an empty list.
        dest.writeTypedList(this.module);
        dest.writeString(this.next_day);
    }

    public MatchDataModel() {
    }

    protected MatchDataModel(Parcel in) {
        this.day_line = in.readParcelable(MatchListDayLine.class.getClassLoader());
        this.module = in.createTypedArrayList(MatchListModuleModel.CREATOR);
        this.next_day = in.readString();
    }

    public static final Parcelable.Creator<MatchDataModel> CREATOR = new Parcelable.Creator<MatchDataModel>() {
        @Override
        public MatchDataModel createFromParcel(Parcel source) {
            return new MatchDataModel(source);
        }

        @Override
        public MatchDataModel[] newArray(int size) {
            return new MatchDataModel[size];
        }
    };
}
