/*
 * Carries a link's site and type strings across a Parcel; CREATOR rebuilds it through the
 * protected constructor, which reads site and then type, the order in which writeToParcel writes
 * them.
 */
package com.quaderel.news.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A link inside a comment: the site url and its type.
 */
public class CommentLinkEntity implements Parcelable {
    public String site;
    public String type;

    public CommentLinkEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.site);
        dest.writeString(this.type);
    }

    /**
     * Swapping these two reads would silently exchange site and type, since both are strings.
     */
    protected CommentLinkEntity(Parcel in) {
        this.site = in.readString();
        this.type = in.readString();
    }

    public static final Creator<CommentLinkEntity> CREATOR = new Creator<CommentLinkEntity>() {
        @Override
        public CommentLinkEntity createFromParcel(Parcel source) {
            return new CommentLinkEntity(source);
        }

        @Override
        public CommentLinkEntity[] newArray(int size) {
            return new CommentLinkEntity[size];
        }
    };
}
