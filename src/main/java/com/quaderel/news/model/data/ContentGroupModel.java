/*
 * Wraps a named list of ContentGroupDataModel groups, each of which holds its own DataModel rows.
 * It parcels the name and then the list, and each nested group is written by its own
 * writeToParcel.
 */
package com.quaderel.news.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ContentGroupModel implements Parcelable {
    public String name;
    public List<ContentGroupDataModel> data;

    /**
     * Reports whether there is at least one group. It does not look inside the groups, so a list
     * of groups whose own data lists are empty still counts as valid.
     */
    public boolean isVilid() {
        return data != null && !data.isEmpty();
    }

    public ContentGroupModel() {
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

    protected ContentGroupModel(Parcel in) {
        this.name = in.readString();
        this.data = in.createTypedArrayList(ContentGroupDataModel.CREATOR);
    }

    public static final Parcelable.Creator<ContentGroupModel> CREATOR = new Parcelable.Creator<ContentGroupModel>() {
        @Override
        public ContentGroupModel createFromParcel(Parcel source) {
            return new ContentGroupModel(source);
        }

        @Override
        public ContentGroupModel[] newArray(int size) {
            return new ContentGroupModel[size];
        }
    };
}
