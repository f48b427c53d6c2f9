/*
 * Holds one ornament item, three strings plus int width and height, as a Parcelable. writeToParcel
 * and the Parcel constructor handle the five fields in the same order, and CREATOR lets Android
 * rebuild instances and arrays.
 */
package com.quaderel.news.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrnamentEntity implements Parcelable{
    public String icon;
    public String scheme;
    public String big;
    public int width;//宽
    public int height;//高


    public OrnamentEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
        dest.writeString(this.scheme);
        dest.writeString(this.big);
        dest.writeInt(this.width);
        dest.writeInt(this.height);

    }

    /**
     * Reads in writeToParcel order; reordering either side misaligns every later field.
     */
    protected OrnamentEntity(Parcel in) {
        this.icon = in.readString();
        this.scheme = in.readString();
        this.big = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<OrnamentEntity> CREATOR = new Creator<OrnamentEntity>() {
        @Override
        public OrnamentEntity createFromParcel(Parcel source) {
            return new OrnamentEntity(source);
        }

        @Override
        public OrnamentEntity[] newArray(int size) {
            return new OrnamentEntity[size];
        }
    };

}
