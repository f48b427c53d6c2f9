/*
 * Parcelable pair of a reply count and a list of CommentEntity replies, written and read in the
 * same order: the count, then the list.
 */
package com.quaderel.news.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The first replies of a comment and how many replies it has in all.
 */
public class SubCommentsEntity implements Parcelable {
    public int total;
    public List<CommentEntity> data;

    public SubCommentsEntity() {
    }

    public SubCommentsEntity(int total, List<CommentEntity> data) {
        this.total = total;
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        // writeTypedList writes the length and then each item without its class name, so the
        // reader must name the item type; a null list is written as -1 and comes back as null.
        dest.writeTypedList(this.data);
    }

    protected SubCommentsEntity(Parcel in) {
        this.total = in.readInt();
        // Uses CommentEntity.CREATOR to rebuild each item, matching writeTypedList above.
        this.data = in.createTypedArrayList(CommentEntity.CREATOR);
    }

    public static final Creator<SubCommentsEntity> CREATOR = new Creator<SubCommentsEntity>() {
        @Override
        public SubCommentsEntity createFromParcel(Parcel source) {
            return new SubCommentsEntity(source);
        }

        @Override
        public SubCommentsEntity[] newArray(int size) {
            return new SubCommentsEntity[size];
        }
    };
}
