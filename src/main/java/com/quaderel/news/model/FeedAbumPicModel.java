/*
 * Parcels one post picture: url, pixel width and height, the is_video text and the video url, in
 * that order both ways. Screens read it through the getters.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture (or a video's cover) of a feed post, with its size in pixels.
 */
public class FeedAbumPicModel implements Parcelable {
    public String url;
    /**
     * Width and height default to 0 when never set and pass through the Parcel as plain ints.
     */
    public int width;
    public int height;
    /**
     * Kept as text, not a boolean, so it is written and read with writeString and readString and
     * must be compared as a string.
     */
    public String is_video;
    public String video_url;

    public FeedAbumPicModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.is_video);
        dest.writeString(this.video_url);
    }

    /**
     * Order matches writeToParcel: a string, two ints, then two strings.
     */
    protected FeedAbumPicModel(Parcel in) {
        this.url = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
        this.is_video = in.readString();
        this.video_url = in.readString();
    }

    public static final Creator<FeedAbumPicModel> CREATOR = new Creator<FeedAbumPicModel>() {
        @Override
        public FeedAbumPicModel createFromParcel(Parcel source) {
            return new FeedAbumPicModel(source);
        }

        @Override
        public FeedAbumPicModel[] newArray(int size) {
            return new FeedAbumPicModel[size];
        }
    };


    /**
     * Getters return the fields as they are, with no defaults or conversion.
     */
    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * "true" when this item is a video.
     */
    public String getIs_video() {
        return is_video;
    }

    public String getVideo_url() {
        return video_url;
    }
}
