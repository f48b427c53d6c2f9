/*
 * Holds one flag that opens or closes the cup features, and carries it through a Parcel as a
 * single byte.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whether the cup features are open.
 */
public class WorldCupConfigModel implements Parcelable {
    /**
     * The flag is false until something sets it, so the features stay closed by default.
     */
    public boolean open;

    public WorldCupConfigModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.open ? (byte) 1 : (byte) 0);
    }

    protected WorldCupConfigModel(Parcel in) {
        // Any non-zero byte restores true; writeToParcel only ever writes 1 or 0.
        this.open = in.readByte() != 0;
    }

    public static final Creator<WorldCupConfigModel> CREATOR = new Creator<WorldCupConfigModel>() {
        @Override
        public WorldCupConfigModel createFromParcel(Parcel source) {
            return new WorldCupConfigModel(source);
        }

        @Override
        public WorldCupConfigModel[] newArray(int size) {
            return new WorldCupConfigModel[size];
        }
    };
}
