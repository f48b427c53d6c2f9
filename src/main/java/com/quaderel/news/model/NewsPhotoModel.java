/*
 * Passes the pictures of a photos item through a Parcel as a typed list of DataModel entries, each
 * holding a large and a thumb url. The outer constructor rebuilds the list with DataModel.CREATOR,
 * which calls the inner Parcel constructor once for each picture.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The pictures of a photos item.
 */
public class NewsPhotoModel implements Parcelable {
    public List<DataModel> pics;

    public NewsPhotoModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.pics);
    }

    protected NewsPhotoModel(Parcel in) {
        // The creator must be this inner DataModel's, not the one of the standings DataModel in
        // the data package, which has the same simple name but a different field layout. A null
        // list comes back as null.
        this.pics = in.createTypedArrayList(DataModel.CREATOR);
    }

    public static final Creator<NewsPhotoModel> CREATOR = new Creator<NewsPhotoModel>() {
        @Override
        public NewsPhotoModel createFromParcel(Parcel source) {
            return new NewsPhotoModel(source);
        }

        @Override
        public NewsPhotoModel[] newArray(int size) {
            return new NewsPhotoModel[size];
        }
    };

    /**
     * One picture: large for the viewer, thumb for lists.
     */
    public static class DataModel implements Parcelable {
        public String large;
        public String thumb;

        public DataModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.large);
            dest.writeString(this.thumb);
        }

        /**
         * The order matches writeToParcel: large first, then thumb.
         */
        protected DataModel(Parcel in) {
            this.large = in.readString();
            this.thumb = in.readString();
        }

        public static final Creator<DataModel> CREATOR = new Creator<DataModel>() {
            @Override
            public DataModel createFromParcel(Parcel source) {
                return new DataModel(source);
            }

            @Override
            public DataModel[] newArray(int size) {
                return new DataModel[size];
            }
        };
    }
}
