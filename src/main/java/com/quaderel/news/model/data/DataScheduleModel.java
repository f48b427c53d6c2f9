/*
 * Models a schedule as a list of rounds plus a list of DataModel matches, and moves both through
 * Parcel. Each round is a nested ScheduleRoundsModel with a name, a url and a current flag.
 * Validity depends only on rounds, and each level writes and reads its fields in matching order.
 */
package com.quaderel.news.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DataScheduleModel implements Parcelable {

    public List<ScheduleRoundsModel> rounds;
    public List<DataModel> matches;

    /**
     * Looks only at rounds, so a schedule with rounds but null or empty matches still counts as
     * valid, while one with matches and no rounds does not.
     */
    public boolean isVilid() {
        return rounds != null && !rounds.isEmpty();
    }

    public DataScheduleModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.rounds);
        dest.writeTypedList(this.matches);
    }

    protected DataScheduleModel(Parcel in) {
        this.rounds = in.createTypedArrayList(ScheduleRoundsModel.CREATOR);
        this.matches = in.createTypedArrayList(DataModel.CREATOR);
    }

    public static final Parcelable.Creator<DataScheduleModel> CREATOR = new Parcelable.Creator<DataScheduleModel>() {
        @Override
        public DataScheduleModel createFromParcel(Parcel source) {
            return new DataScheduleModel(source);
        }

        @Override
        public DataScheduleModel[] newArray(int size) {
            return new DataScheduleModel[size];
        }
    };

    /**
     * One round entry. The getters and setters touch the same public fields, so either access path
     * sees the same values.
     */
    public static class ScheduleRoundsModel implements Parcelable {
        public String name;
        public String url;
        public boolean current;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isCurrent() {
            return current;
        }

        public void setCurrent(boolean current) {
            this.current = current;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public ScheduleRoundsModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // url is written before name, which reverses the declaration order, and the Parcel
            // constructor reads url first to match. The boolean goes out as a single byte, 1 for
            // true and 0 for false.
            dest.writeString(this.url);
            dest.writeString(this.name);
            dest.writeByte(this.current ? (byte) 1 : (byte) 0);
        }

        protected ScheduleRoundsModel(Parcel in) {
            this.url = in.readString();
            this.name = in.readString();
            // Any nonzero byte reads as true, so the byte 1 written above restores current as
            // true.
            this.current = in.readByte() != 0;
        }

        public static final Parcelable.Creator<ScheduleRoundsModel> CREATOR = new Parcelable.Creator<ScheduleRoundsModel>() {
            @Override
            public ScheduleRoundsModel createFromParcel(Parcel source) {
                return new ScheduleRoundsModel(source);
            }

            @Override
            public ScheduleRoundsModel[] newArray(int size) {
                return new ScheduleRoundsModel[size];
            }
        };
    }
}
