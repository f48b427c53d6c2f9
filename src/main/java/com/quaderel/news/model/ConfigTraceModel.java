/*
 * Carries the trace switch and its threshold through a Parcel as a byte followed by an int.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whether request timing is traced, and above how many milliseconds a request is reported.
 */
public class ConfigTraceModel implements Parcelable {
    public boolean switch_on;
    public int time_limit;

    public ConfigTraceModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the Parcel constructor reads the byte first and then the int. Changing
        // the order on one side alone would misread both values.
        dest.writeByte(this.switch_on ? (byte) 1 : (byte) 0);
        dest.writeInt(this.time_limit);
    }

    protected ConfigTraceModel(Parcel in) {
        this.switch_on = in.readByte() != 0;
        // The limit is copied as it is, with no range check, so zero or a negative value comes
        // back unchanged.
        this.time_limit = in.readInt();
    }

    public static final Creator<ConfigTraceModel> CREATOR = new Creator<ConfigTraceModel>() {
        @Override
        public ConfigTraceModel createFromParcel(Parcel source) {
            return new ConfigTraceModel(source);
        }

        @Override
        public ConfigTraceModel[] newArray(int size) {
            return new ConfigTraceModel[size];
        }
    };
}
