/*
 * Carries the menu row above the news list across a Parcel. NewsMenuModel writes its background
 * image and then its items as a typed list, and each NewsMenuItemModel writes icon, title and
 * scheme. Reading runs through the two CREATOR objects in the same order. The outer constructor
 * hands NewsMenuItemModel.CREATOR to the list reader, so each item is rebuilt without a class name
 * in the stream.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A row of menu entries above the news list, over a background image.
 */
public class NewsMenuModel implements Parcelable {
    public String background_image;
    public List<NewsMenuItemModel> items;

    public NewsMenuModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.background_image);
        // writeTypedList writes the size and then each item's own writeToParcel output. A null
        // list is written as a marker and is read back as null, not as an empty list.
        dest.writeTypedList(this.items);
    }

    protected NewsMenuModel(Parcel in) {
        this.background_image = in.readString();
        this.items = in.createTypedArrayList(NewsMenuItemModel.CREATOR);
    }

    public static final Creator<NewsMenuModel> CREATOR = new Creator<NewsMenuModel>() {
        @Override
        public NewsMenuModel createFromParcel(Parcel source) {
            return new NewsMenuModel(source);
        }

        @Override
        public NewsMenuModel[] newArray(int size) {
            return new NewsMenuModel[size];
        }
    };

    /**
     * One entry: its icon, title and the link it opens.
     */
    public static class NewsMenuItemModel implements Parcelable {
        public String icon;
        public String title;
        public String scheme;

        public NewsMenuItemModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.icon);
            dest.writeString(this.title);
            dest.writeString(this.scheme);
        }

        /**
         * Reads icon, title and scheme in the order writeToParcel wrote them; scheme is kept as
         * the raw link text.
         */
        protected NewsMenuItemModel(Parcel in) {
            this.icon = in.readString();
            this.title = in.readString();
            this.scheme = in.readString();
        }

        public static final Creator<NewsMenuItemModel> CREATOR = new Creator<NewsMenuItemModel>() {
            @Override
            public NewsMenuItemModel createFromParcel(Parcel source) {
                return new NewsMenuItemModel(source);
            }

            @Override
            public NewsMenuItemModel[] newArray(int size) {
                return new NewsMenuItemModel[size];
            }
        };
    }
}
