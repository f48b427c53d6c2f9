/*
 * A search suggestion holding a query string and a display string, made Parcelable so it can be
 * parceled inside SearchViewModel.
 */
package com.quaderel.news.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * des:搜索关键字
 *
 */
public class SearchSugModel implements Parcelable {
    public String query;
    public String disp;

    public SearchSugModel(String query, String disp) {
        this.query = query;
        this.disp = disp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // query is written before disp, and the Parcel constructor reads them back in that order.
        dest.writeString(this.query);
        dest.writeString(this.disp);
    }

    public SearchSugModel() {
    }

    protected SearchSugModel(Parcel in) {
        this.query = in.readString();
        this.disp = in.readString();
    }

    public static final Creator<SearchSugModel> CREATOR = new Creator<SearchSugModel>() {
        @Override
        public SearchSugModel createFromParcel(Parcel source) {
            return new SearchSugModel(source);
        }

        @Override
        public SearchSugModel[] newArray(int size) {
            return new SearchSugModel[size];
        }
    };
}
