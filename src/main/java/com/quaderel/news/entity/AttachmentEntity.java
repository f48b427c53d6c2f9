/*
 * Holds one attachment's ids, urls, mime type and pixel size, and moves it between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * five strings and then two ints, and CREATOR calls that constructor.
 */
package com.quaderel.news.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * An image attached to a comment: full url, thumbnail, large version and size in pixels.
 */
public class AttachmentEntity implements Parcelable {
    public String image_id;
    public String url;
    public String thumb;
    public String large;
    public String mime;
    public int width;
    public int height;

    public AttachmentEntity() {
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }

    /**
     * Falls back to the full url when the server sent no large version.
     */
    public String getLarge() {
        // TextUtils.isEmpty is true for both null and an empty string, so either one falls back;
        // for example, large "" with url set returns url.
        return TextUtils.isEmpty(large) ? url : large;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image_id);
        dest.writeString(this.url);
        dest.writeString(this.thumb);
        dest.writeString(this.large);
        dest.writeString(this.mime);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Reads in exactly writeToParcel's order; a new field must go at the same position in both
     * methods, or later values are read into the wrong fields.
     */
    protected AttachmentEntity(Parcel in) {
        this.image_id = in.readString();
        this.url = in.readString();
        this.thumb = in.readString();
        this.large = in.readString();
        this.mime = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<AttachmentEntity> CREATOR = new Creator<AttachmentEntity>() {
        @Override
        public AttachmentEntity createFromParcel(Parcel source) {
            return new AttachmentEntity(source);
        }

        @Override
        public AttachmentEntity[] newArray(int size) {
            return new AttachmentEntity[size];
        }
    };
}
