/*
 * Holds a named list of AggregateDataModel entries and carries it between Android components
 * through Parcel. writeToParcel writes name and then the list, and the Parcel constructor reads
 * them back in that same order so the two sides stay aligned.
 */
package com.quaderel.news.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContentAggregateModel implements Parcelable {
    public String name;
    public List<AggregateDataModel> data;

    /**
     * True only when data holds at least one entry; a null list gives false, whether it was left
     * by the no-arg constructor or came from a parcel that carried a null list.
     */
    public boolean isVilid() {
        return data != null && !data.isEmpty();
    }

    public ContentAggregateModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeTypedList(this.data);
    }

    protected ContentAggregateModel(Parcel in) {
        this.name = in.readString();
        this.data = in.createTypedArrayList(AggregateDataModel.CREATOR);
    }

    public static final Parcelable.Creator<ContentAggregateModel> CREATOR = new Parcelable.Creator<ContentAggregateModel>() {
        @Override
        public ContentAggregateModel createFromParcel(Parcel source) {
            return new ContentAggregateModel(source);
        }

        @Override
        public ContentAggregateModel[] newArray(int size) {
            return new ContentAggregateModel[size];
        }
    };
}
