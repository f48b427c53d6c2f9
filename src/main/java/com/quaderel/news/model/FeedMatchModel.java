/*
 * Wraps a list of match entries so it can pass through a Parcel. FeedMatchModel carries a single
 * MatchListModel, and that nested type carries the List of MatchEntity items. Writing the outer
 * object writes the nested one with the same flags, and reading rebuilds it through
 * MatchListModel's class loader and CREATOR.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderel.news.entity.MatchEntity;

import java.util.List;

public class FeedMatchModel extends BaseModel implements Parcelable {

    public MatchListModel data;

    public FeedMatchModel() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only data is written here, so nothing inherited from BaseModel travels through the
        // Parcel from this method.
        dest.writeParcelable(this.data, flags);
    }

    protected FeedMatchModel(Parcel in) {
        this.data = in.readParcelable(MatchListModel.class.getClassLoader());
    }

    public static final Creator<FeedMatchModel> CREATOR = new Creator<FeedMatchModel>() {
        @Override
        public FeedMatchModel createFromParcel(Parcel source) {
            return new FeedMatchModel(source);
        }

        @Override
        public FeedMatchModel[] newArray(int size) {
            return new FeedMatchModel[size];
        }
    };

    public static class MatchListModel implements Parcelable {

        public List<MatchEntity> match_list;

        public MatchListModel() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Entries are written as a typed list, which stores no class names, so the constructor
            // below needs MatchEntity.CREATOR to rebuild each one.
            dest.writeTypedList(this.match_list);
        }

        protected MatchListModel(Parcel in) {
            this.match_list = in.createTypedArrayList(MatchEntity.CREATOR);
        }

        public static final Creator<MatchListModel> CREATOR = new Creator<MatchListModel>() {
            @Override
            public MatchListModel createFromParcel(Parcel source) {
                return new MatchListModel(source);
            }

            @Override
            public MatchListModel[] newArray(int size) {
                return new MatchListModel[size];
            }
        };
    }
}
