/*
 * Holds the list of MatchEntity items returned under data, on top of BaseModel, and parcels only
 * that list.
 */
package com.quaderel.news.entity.model.matchlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderel.news.entity.MatchEntity;
import com.quaderel.news.model.BaseModel;

import java.util.List;

public class PlayingModel extends BaseModel implements Parcelable {
    public List<MatchEntity> data;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written as its count followed by each entry. A null list is written as -1,
        // which createTypedArrayList turns back into null, while an empty list stays empty.
        dest.writeTypedList(this.data);
    }

    public PlayingModel() {
    }

    protected PlayingModel(Parcel in) {
        this.data = in.createTypedArrayList(MatchEntity.CREATOR);
    }

    public static final Parcelable.Creator<PlayingModel> CREATOR = new Parcelable.Creator<PlayingModel>() {
        @Override
        public PlayingModel createFromParcel(Parcel source) {
            return new PlayingModel(source);
        }

        @Override
        public PlayingModel[] newArray(int size) {
            return new PlayingModel[size];
        }
    };
}
