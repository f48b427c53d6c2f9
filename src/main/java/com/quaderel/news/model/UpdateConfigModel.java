/*
 * Holds update settings as four ints (update_count, update_interval, version_code and show_count)
 * with plain getters and setters, and carries them across Parcels. writeToParcel writes the four
 * values in that order, and the protected Parcel constructor reads them back in the same order.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateConfigModel implements Parcelable {

    private int update_count;
    private int update_interval;
    private int version_code;
    /**
     * Starts at 0 for a freshly built model. A model rebuilt from a Parcel takes whatever value
     * was written instead.
     */
    private int show_count = 0;

    public int getUpdate_count() {
        return update_count;
    }

    public void setUpdate_count(int update_count) {
        this.update_count = update_count;
    }

    public int getUpdate_interval() {
        return update_interval;
    }

    public void setUpdate_interval(int update_interval) {
        this.update_interval = update_interval;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public int getShow_count() {
        return show_count;
    }

    public void setShow_count(int show_count) {
        this.show_count = show_count;
    }

    public UpdateConfigModel() {
    }

    protected UpdateConfigModel(Parcel in) {
        this.update_count = in.readInt();
        this.update_interval = in.readInt();
        this.version_code = in.readInt();
        // Reads must follow the write order exactly. The Parcel stores bare ints with no field
        // names, so reading version_code before update_interval would silently swap them.
        this.show_count = in.readInt();
    }

    public static final Creator<UpdateConfigModel> CREATOR = new Creator<UpdateConfigModel>() {
        @Override
        public UpdateConfigModel createFromParcel(Parcel source) {
            return new UpdateConfigModel(source);
        }

        @Override
        public UpdateConfigModel[] newArray(int size) {
            return new UpdateConfigModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.update_count);
        dest.writeInt(this.update_interval);
        dest.writeInt(this.version_code);
        dest.writeInt(this.show_count);
    }
}
