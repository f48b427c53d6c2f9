/*
 * Parcels one day of hot articles: the day text, then the articles as a typed list.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderel.news.model.gson.NewsGsonModel;

import java.util.List;

/**
 * The hot articles of one day.
 */
public class HotNewsModel implements Parcelable {
    public String day;
    public List<NewsGsonModel> articles;

    public HotNewsModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.day);
        // Each article is written by NewsGsonModel itself and rebuilt with NewsGsonModel.CREATOR,
        // so that class's write and read orders must agree.
        dest.writeTypedList(this.articles);
    }

    /**
     * Reads day before the list to mirror writeToParcel; a null list comes back as null.
     */
    protected HotNewsModel(Parcel in) {
        this.day = in.readString();
        this.articles = in.createTypedArrayList(NewsGsonModel.CREATOR);
    }

    public static final Creator<HotNewsModel> CREATOR = new Creator<HotNewsModel>() {
        @Override
        public HotNewsModel createFromParcel(Parcel source) {
            return new HotNewsModel(source);
        }

        @Override
        public HotNewsModel[] newArray(int size) {
            return new HotNewsModel[size];
        }
    };
}
