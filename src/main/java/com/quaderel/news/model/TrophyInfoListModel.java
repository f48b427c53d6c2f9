/*
 * Carries one trophy and its winning seasons through a Parcel. The competition name, win count and
 * image go first. The seasons follow as a typed list of TrophyInfoModel, read back through
 * TrophyInfoModel.CREATOR.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A trophy of a team or player: the competition, how many times it was won and when.
 */
public class TrophyInfoListModel implements Parcelable {
    public String competition_name;
    /**
     * times is stored apart from lists. Nothing here checks that it equals the number of seasons
     * listed.
     */
    public int times;
    public String trophy_img;
    public List<TrophyInfoModel> lists;

    public TrophyInfoListModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.competition_name);
        dest.writeInt(this.times);
        dest.writeString(this.trophy_img);
        dest.writeTypedList(this.lists);
    }

    protected TrophyInfoListModel(Parcel in) {
        this.competition_name = in.readString();
        this.times = in.readInt();
        this.trophy_img = in.readString();
        // A list written as null comes back as null, not as an empty list.
        this.lists = in.createTypedArrayList(TrophyInfoModel.CREATOR);
    }

    public static final Creator<TrophyInfoListModel> CREATOR = new Creator<TrophyInfoListModel>() {
        @Override
        public TrophyInfoListModel createFromParcel(Parcel source) {
            return new TrophyInfoListModel(source);
        }

        @Override
        public TrophyInfoListModel[] newArray(int size) {
            return new TrophyInfoListModel[size];
        }
    };
}
