/*
 * Carries one media item of an article body between Android components as a Parcel. writeToParcel
 * writes type and then src, and the Parcel constructor, reached through CREATOR, reads them back
 * in that same order.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A media item of an article body: its type (pic, video ...) and source url.
 */
public class NewsBodyImageModel implements Parcelable {
    public String type;
    public String src;

    public NewsBodyImageModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.src);
    }

    /**
     * Reads must follow the order writeToParcel writes in. Swapping the two reads would put the
     * url in type and the type in src. A null field is written as null and read back as null.
     */
    protected NewsBodyImageModel(Parcel in) {
        this.type = in.readString();
        this.src = in.readString();
    }

    public static final Creator<NewsBodyImageModel> CREATOR = new Creator<NewsBodyImageModel>() {
        @Override
        public NewsBodyImageModel createFromParcel(Parcel source) {
            return new NewsBodyImageModel(source);
        }

        @Override
        public NewsBodyImageModel[] newArray(int size) {
            return new NewsBodyImageModel[size];
        }
    };


    public String getType() {
        return type;
    }

    public String getSrc() {
        return src;
    }
}
