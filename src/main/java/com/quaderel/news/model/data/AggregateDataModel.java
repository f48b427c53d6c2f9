/*
 * Holds a two-legged tie as three DataModel values, the aggregate and each leg. They travel
 * through a Parcel with writeParcelable, which records each value's class along with its fields.
 * isVilid tells callers whether all three parts are present.
 */
package com.quaderel.news.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A two-legged tie of a knockout round: both matches and the aggregate result.
 */
public class AggregateDataModel implements Parcelable {
    public DataModel total;
    public DataModel match1;
    public DataModel match2;

    public AggregateDataModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.total, flags);
        dest.writeParcelable(this.match1, flags);
        dest.writeParcelable(this.match2, flags);
    }

    protected AggregateDataModel(Parcel in) {
        // Each read uses DataModel's class loader to resolve the class written with the value. A
        // leg written as null reads back as null.
        this.total = in.readParcelable(DataModel.class.getClassLoader());
        this.match1 = in.readParcelable(DataModel.class.getClassLoader());
        this.match2 = in.readParcelable(DataModel.class.getClassLoader());
    }

    public static final Creator<AggregateDataModel> CREATOR = new Creator<AggregateDataModel>() {
        @Override
        public AggregateDataModel createFromParcel(Parcel source) {
            return new AggregateDataModel(source);
        }

        @Override
        public AggregateDataModel[] newArray(int size) {
            return new AggregateDataModel[size];
        }
    };

    /**
     * A two-legged tie: both legs and the aggregate are needed.
     */
    public boolean isVilid() {
        // For example, with total and match1 set but match2 null, this returns false.
        return total != null && match1 != null && match2 != null;
    }
}
