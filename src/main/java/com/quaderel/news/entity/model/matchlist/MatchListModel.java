/*
 * Wraps a MatchDataModel on top of BaseModel and reports whether it holds any matches. Only data
 * is parceled, so the Parcel constructor reads back only data.
 */
package com.quaderel.news.entity.model.matchlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderel.news.model.BaseModel;

public class MatchListModel extends BaseModel implements Parcelable {
    public MatchDataModel data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.data, flags);
    }

    public MatchListModel() {
    }

    protected MatchListModel(Parcel in) {
        this.data = in.readParcelable(MatchDataModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<MatchListModel> CREATOR = new Parcelable.Creator<MatchListModel>() {
        @Override
        public MatchListModel createFromParcel(Parcel source) {
            return new MatchListModel(source);
        }

        @Override
        public MatchListModel[] newArray(int size) {
            return new MatchListModel[size];
        }
    };

    /**
     * Returns true when there is no data, when the module list is null or empty, or when there is
     * exactly one module that is null or whose matches are null or empty. With two or more modules
     * it returns false without checking inside them.
     */
    public boolean isEmpty() {
        if (data == null || data.module == null || data.module.size() == 0) {
            return true;
        }
        // a single module without matches also counts as empty
        if (data.module.size() == 1) {
            if (data.module.get(0) == null || data.module.get(0).matches == null || data.module.get(0).matches.size() == 0) {
                return true;
            }
        }
        return false;
    }
}
