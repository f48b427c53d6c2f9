/*
 * Parcels the list of emoji packages, handing each element to EmojiPackagesModel's own write and
 * CREATOR.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The emoji packages the global config offers.
 */
public class EmojiPackageModel implements Parcelable {
    public List<EmojiPackagesModel> emojis;

    public EmojiPackageModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the count and then each element. A null list is written as -1 and
        // comes back as null, not as an empty list.
        dest.writeTypedList(this.emojis);
    }

    protected EmojiPackageModel(Parcel in) {
        // Builds each element with EmojiPackagesModel.CREATOR, so it relies on that class reading
        // back exactly what it writes.
        this.emojis = in.createTypedArrayList(EmojiPackagesModel.CREATOR);
    }

    public static final Creator<EmojiPackageModel> CREATOR = new Creator<EmojiPackageModel>() {
        @Override
        public EmojiPackageModel createFromParcel(Parcel source) {
            return new EmojiPackageModel(source);
        }

        @Override
        public EmojiPackageModel[] newArray(int size) {
            return new EmojiPackageModel[size];
        }
    };
}
