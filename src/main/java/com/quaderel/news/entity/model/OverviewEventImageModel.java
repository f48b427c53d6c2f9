/*
 * Parcelable picture record with a url, a thumbnail, an original link, and a pixel width and
 * height. writeToParcel writes three strings and then two ints, and the protected constructor
 * reads them back in that order for CREATOR.
 */
package com.quaderel.news.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of a match event: thumbnail, original (possibly a gif) and size.
 */
public class OverviewEventImageModel implements Parcelable {
    public String url;
    public String thumb;
    public String origin;
    public int width;
    /**
     * Both sizes stay 0 when nothing sets them, so a caller computing an aspect ratio must guard
     * against dividing by zero.
     */
    public int height;

    public OverviewEventImageModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.thumb);
        dest.writeString(this.origin);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Changing the order or the field list on one side only misreads every later value; for
     * example, the ints would be read from string data.
     */
    protected OverviewEventImageModel(Parcel in) {
        this.url = in.readString();
        this.thumb = in.readString();
        this.origin = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<OverviewEventImageModel> CREATOR = new Creator<OverviewEventImageModel>() {
        @Override
        public OverviewEventImageModel createFromParcel(Parcel source) {
            return new OverviewEventImageModel(source);
        }

        @Override
        public OverviewEventImageModel[] newArray(int size) {
            return new OverviewEventImageModel[size];
        }
    };
}
