/*
 * Models a player's statistics as three lists: summaries and keys hold type/value pairs, and
 * details holds groups, each with a type and its own pair list. The outer model and both nested
 * types implement Parcelable, so parcelling a StatisticsModel writes its lists, and those in turn
 * write each DetailsModel and DataModel. LineupPersonModel.isStatisticEmpty treats the model as
 * empty only when all three lists are null or empty.
 */
package com.quaderel.news.entity.model.lineup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StatisticsModel implements Parcelable {
    public List<DataModel> summaries;
    public List<DataModel> keys;
    public List<DetailsModel> details;

    public StatisticsModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // summaries and keys share the DataModel CREATOR, so the read side must consume them in
        // this same order, followed by details.
        dest.writeTypedList(this.summaries);
        dest.writeTypedList(this.keys);
        dest.writeTypedList(this.details);
    }

    protected StatisticsModel(Parcel in) {
        this.summaries = in.createTypedArrayList(DataModel.CREATOR);
        this.keys = in.createTypedArrayList(DataModel.CREATOR);
        this.details = in.createTypedArrayList(DetailsModel.CREATOR);
    }

    public static final Parcelable.Creator<StatisticsModel> CREATOR = new Parcelable.Creator<StatisticsModel>() {
        @Override
        public StatisticsModel createFromParcel(Parcel source) {
            return new StatisticsModel(source);
        }

        @Override
        public StatisticsModel[] newArray(int size) {
            return new StatisticsModel[size];
        }
    };

    public static class DetailsModel implements Parcelable {
        public String type;
        public List<DataModel> data;

        public DetailsModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.type);
            // Unlike the outer lists, this uses writeList, which tags each element with its type,
            // so reading needs DataModel's class loader.
            dest.writeList(this.data);
        }

        protected DetailsModel(Parcel in) {
            this.type = in.readString();
            // This is always a new ArrayList after unparceling, so data is never null here,
            // whereas the outer model's typed lists can come back null.
            this.data = new ArrayList<DataModel>();
            in.readList(this.data, DataModel.class.getClassLoader());
        }

        public static final Parcelable.Creator<DetailsModel> CREATOR = new Parcelable.Creator<DetailsModel>() {
            @Override
            public DetailsModel createFromParcel(Parcel source) {
                return new DetailsModel(source);
            }

            @Override
            public DetailsModel[] newArray(int size) {
                return new DetailsModel[size];
            }
        };
    }

    public static class DataModel implements Parcelable {
        public String type;
        public String data;

        public DataModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes type then data, and the constructor below reads them back in the same order.
            dest.writeString(this.type);
            dest.writeString(this.data);
        }

        protected DataModel(Parcel in) {
            this.type = in.readString();
            this.data = in.readString();
        }

        public static final Parcelable.Creator<DataModel> CREATOR = new Parcelable.Creator<DataModel>() {
            @Override
            public DataModel createFromParcel(Parcel source) {
                return new DataModel(source);
            }

            @Override
            public DataModel[] newArray(int size) {
                return new DataModel[size];
            }
        };
    }
}
