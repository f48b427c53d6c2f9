/*
 * Holds one row of a feed list, with its identity, display fields and flags, and moves it between
 * Android components as a Parcel. The itemType field is meant to hold one of the TYPE_ constants,
 * and clickIndex sets the natural order used when these rows are sorted. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class FeedDataListModel implements Parcelable,Comparable<FeedDataListModel> {

    /**
     * Row kinds for itemType; a default-constructed instance has itemType 0, which matches none of
     * them.
     */
    public static final int TYPE_DIVIDER = 1;
    public static final int TYPE_LATER = 2;
    public static final int TYPE_TITLE = 3;
    public static final int TYPE_VIEW_MORE = 4;


    /**
     * Starts as an empty string rather than null, so a freshly built instance has a non-null id
     * until something assigns one.
     */
    public String id = "";
    public String name;
    public boolean followed;
    public String type;
    public String avatar;
    public boolean isSelect;
    public int itemType;
    public int clickIndex;
    public String text;

    public FeedDataListModel() {
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public int compareTo(@NonNull FeedDataListModel feedDataListModel) {
        // A null argument returns -1, which places this instance ahead of it.
        if(feedDataListModel == null) {
            return -1;
        }
        // Rows sort ascending by clickIndex: 3 against 7 gives a negative result, so the row with
        // 3 comes first, and equal indices compare as 0.
        return Integer.valueOf(this.clickIndex).compareTo(feedDataListModel.clickIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // Booleans travel as one byte, 1 or 0, and the constructor turns any non-zero byte back
        // into true.
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
        dest.writeString(this.avatar);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.itemType);
        dest.writeInt(this.clickIndex);
        dest.writeString(this.text);
    }

    /**
     * Reads the nine values in the same order writeToParcel writes them; reordering either side
     * without the other would shift every later field.
     */
    protected FeedDataListModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.followed = in.readByte() != 0;
        this.type = in.readString();
        this.avatar = in.readString();
        this.isSelect = in.readByte() != 0;
        this.itemType = in.readInt();
        this.clickIndex = in.readInt();
        this.text = in.readString();
    }

    public static final Creator<FeedDataListModel> CREATOR = new Creator<FeedDataListModel>() {
        @Override
        public FeedDataListModel createFromParcel(Parcel source) {
            return new FeedDataListModel(source);
        }

        @Override
        public FeedDataListModel[] newArray(int size) {
            return new FeedDataListModel[size];
        }
    };
}
