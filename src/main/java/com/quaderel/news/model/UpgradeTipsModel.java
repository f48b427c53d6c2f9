/*
 * Carries two ints, interval and count, with getters and setters. It parcels them as two
 * consecutive ints, written and read in the order interval then count.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UpgradeTipsModel implements Parcelable {

    private int interval;
    private int count;

    /**
     * Parcel constructor used by CREATOR. It reads interval and then count, matching
     * writeToParcel, because the Parcel holds only the two raw values with no labels.
     */
    protected UpgradeTipsModel(Parcel in) {
        interval = in.readInt();
        count = in.readInt();
    }

    public UpgradeTipsModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(interval);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpgradeTipsModel> CREATOR = new Creator<UpgradeTipsModel>() {
        @Override
        public UpgradeTipsModel createFromParcel(Parcel in) {
            return new UpgradeTipsModel(in);
        }

        @Override
        public UpgradeTipsModel[] newArray(int size) {
            return new UpgradeTipsModel[size];
        }
    };

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
