/*
 * Parcels one emoji package as id, version, url and the downloaded flag, and reads them back in
 * the same order.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An emoji package: its id, version, zip url and whether it is already downloaded.
 */
public class EmojiPackagesModel implements Parcelable {
    public int id;
    public int version;
    public String url;
    public boolean downloaded;

    public EmojiPackagesModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.version);
        dest.writeString(this.url);
        // downloaded goes in as a byte, 1 or 0; the constructor treats any nonzero byte as true.
        dest.writeByte(this.downloaded ? (byte) 1 : (byte) 0);
    }

    /**
     * Order must match writeToParcel: two ints, a string, then the flag byte. Swapping the id and
     * version reads would silently exchange them, because both are ints.
     */
    protected EmojiPackagesModel(Parcel in) {
        this.id = in.readInt();
        this.version = in.readInt();
        this.url = in.readString();
        this.downloaded = in.readByte() != 0;
    }

    public static final Creator<EmojiPackagesModel> CREATOR = new Creator<EmojiPackagesModel>() {
        @Override
        public EmojiPackagesModel createFromParcel(Parcel source) {
            return new EmojiPackagesModel(source);
        }

        @Override
        public EmojiPackagesModel[] newArray(int size) {
            return new EmojiPackagesModel[size];
        }
    };
}
