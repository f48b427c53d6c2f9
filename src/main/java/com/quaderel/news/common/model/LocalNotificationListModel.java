/*
 * Parcelable envelope with a code, a message and data that holds a list of LocalNotificationModel
 * items plus a version string, so the whole response can be passed through Intents or Bundles.
 * Each class writes its fields in a fixed order and reads them back in that same order in its
 * Parcel constructor, and each has a CREATOR that calls that constructor. HoursModel is a small
 * parcelable min/max pair; no other field in this file uses it.
 */
package com.quaderel.news.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LocalNotificationListModel implements Parcelable {
    public String code;
    public String message;
    public LocalNotificationData data;

    /**
     * Holds the notification list and its version; it is written as a nested parcelable inside the
     * envelope.
     */
    public static class LocalNotificationData implements Parcelable {
        public List<LocalNotificationModel> items;
        public String version;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeTypedList pairs with createTypedArrayList(LocalNotificationModel.CREATOR) in
            // the constructor; items come before version in both.
            dest.writeTypedList(this.items);
            dest.writeString(this.version);
        }

        public LocalNotificationData() {
        }

        protected LocalNotificationData(Parcel in) {
            this.items = in.createTypedArrayList(LocalNotificationModel.CREATOR);
            this.version = in.readString();
        }

        public static final Creator<LocalNotificationData> CREATOR = new Creator<LocalNotificationData>() {
            @Override
            public LocalNotificationData createFromParcel(Parcel source) {
                return new LocalNotificationData(source);
            }

            @Override
            public LocalNotificationData[] newArray(int size) {
                return new LocalNotificationData[size];
            }
        };
    }

    /**
     * Two ints, min and max, written and read in that order.
     */
    public static class HoursModel implements Parcelable {
        public int min;
        public int max;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.min);
            dest.writeInt(this.max);
        }

        public HoursModel() {
        }

        protected HoursModel(Parcel in) {
            this.min = in.readInt();
            this.max = in.readInt();
        }

        public static final Creator<HoursModel> CREATOR = new Creator<HoursModel>() {
            @Override
            public HoursModel createFromParcel(Parcel source) {
                return new HoursModel(source);
            }

            @Override
            public HoursModel[] newArray(int size) {
                return new HoursModel[size];
            }
        };
    }

    public LocalNotificationListModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.message);
        // writeParcelable records the class name before the contents, so the reader needs a class
        // loader that can find LocalNotificationData; a null data is written as null and read back
        // as null.
        dest.writeParcelable(this.data, flags);
    }

    protected LocalNotificationListModel(Parcel in) {
        this.code = in.readString();
        this.message = in.readString();
        this.data = in.readParcelable(LocalNotificationData.class.getClassLoader());
    }

    public static final Creator<LocalNotificationListModel> CREATOR = new Creator<LocalNotificationListModel>() {
        @Override
        public LocalNotificationListModel createFromParcel(Parcel source) {
            return new LocalNotificationListModel(source);
        }

        @Override
        public LocalNotificationListModel[] newArray(int size) {
            return new LocalNotificationListModel[size];
        }
    };
}
