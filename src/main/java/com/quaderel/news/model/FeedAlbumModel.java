/*
 * Parcels a post's picture list, handing each picture to FeedAbumPicModel's own write and CREATOR.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The pictures of a feed post.
 */
public class FeedAlbumModel implements Parcelable {
    public List<FeedAbumPicModel> pics;

    public FeedAlbumModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as -1 and read back as null, so getPics can return null both
        // before and after a round trip.
        dest.writeTypedList(this.pics);
    }

    protected FeedAlbumModel(Parcel in) {
        this.pics = in.createTypedArrayList(FeedAbumPicModel.CREATOR);
    }

    public static final Creator<FeedAlbumModel> CREATOR = new Creator<FeedAlbumModel>() {
        @Override
        public FeedAlbumModel createFromParcel(Parcel source) {
            return new FeedAlbumModel(source);
        }

        @Override
        public FeedAlbumModel[] newArray(int size) {
            return new FeedAlbumModel[size];
        }
    };


    /**
     * Returns the stored list itself, so changes to it change this album.
     */
    public List<FeedAbumPicModel> getPics() {
        return pics;
    }
}
