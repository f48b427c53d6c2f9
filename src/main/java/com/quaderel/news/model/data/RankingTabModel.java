/*
 * Carries a ranking sub-tab's title and data url across Android components as a Parcelable:
 * writeToParcel writes title then url, and CREATOR rebuilds it through the Parcel constructor.
 */
package com.quaderel.news.model.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sub-tab of a ranking table: its title and the url of its data.
 */
public class RankingTabModel implements Parcelable {
    public String title;
    public String url;

    public RankingTabModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
    }

    protected RankingTabModel(Parcel in) {
        // Reads are positional, so they must follow the write order; swapping them would put the
        // url into title.
        this.title = in.readString();
        this.url = in.readString();
    }

    public static final Creator<RankingTabModel> CREATOR = new Creator<RankingTabModel>() {
        @Override
        public RankingTabModel createFromParcel(Parcel source) {
            return new RankingTabModel(source);
        }

        @Override
        public RankingTabModel[] newArray(int size) {
            return new RankingTabModel[size];
        }
    };
}
