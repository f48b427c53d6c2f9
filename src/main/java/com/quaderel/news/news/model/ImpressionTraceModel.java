/*
 * Collects a visibility trace for one item. timestamp and offset fix the reference point, and each
 * add call appends a TraceValue holding elapsed time and height percent. toString renders one text
 * line per sample, and equals matches on id. The whole record, samples included, travels through
 * Parcels.
 */
package com.quaderel.news.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ImpressionTraceModel implements Parcelable {
    public long timestamp;
    public long id;
    public int position;
    public long offset;
    public int percent;
    public String type;
    public String desc;
    public int tabId;

    /**
     * Starts empty rather than null; reading from a Parcel replaces it with the rebuilt list.
     */
    public List<TraceValue> values = new ArrayList<>();

    /**
     * One sample: first is the elapsed time and second is the height percent.
     */
    public static class TraceValue implements Parcelable {
        public long first;
        public int second;

        public TraceValue() {
        }

        public TraceValue(long first, int second) {
            this.first = first;
            this.second = second;
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.first);
            dest.writeInt(this.second);
        }

        protected TraceValue(Parcel in) {
            this.first = in.readLong();
            this.second = in.readInt();
        }

        public static final Creator<TraceValue> CREATOR = new Creator<TraceValue>() {
            @Override public TraceValue createFromParcel(Parcel source) {
                return new TraceValue(source);
            }

            @Override public TraceValue[] newArray(int size) {
                return new TraceValue[size];
            }
        };
    }

    public void add(long current, int heightPercent) {
        // Elapsed time is measured from timestamp shifted by offset. With timestamp 1000, offset
        // 200 and current 1500, first is 300. Both fields should be set before the first add.
        values.add(new TraceValue(current - timestamp - offset, heightPercent));
    }

    public ImpressionTraceModel(long id) {
        this.id = id;
    }

    public ImpressionTraceModel(int tabId, long id) {
        this.tabId = tabId;
        this.id = id;
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        // Suffix built once and shared by every output line.
        String desc = id + "  " + percent + "  " + this.desc;
        if (values != null) {
            for (TraceValue value : values) {
                // Each line gives tabId, percent and elapsed time, then the suffix, separated by
                // two spaces. For example: "3  40  300  7  50  null" when desc is null. With no
                // samples the result is an empty string.
                sb.append(tabId).append("  ").append(value.second).append("  ").append(value.first)
                    .append("  ").append(desc).append("\n");
            }
        }
        return sb.toString();
    }

    @Override public boolean equals(Object obj) {
        if (!(obj instanceof ImpressionTraceModel)) {
            return false;
        }
        ImpressionTraceModel item = (ImpressionTraceModel) obj;
        return item.id == this.id;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeLong(this.id);
        dest.writeInt(this.position);
        dest.writeLong(this.offset);
        dest.writeInt(this.percent);
        dest.writeString(this.type);
        dest.writeString(this.desc);
        dest.writeInt(this.tabId);
        // Samples go last, and the Parcel constructor reads them last with TraceValue.CREATOR.
        dest.writeTypedList(this.values);
    }

    protected ImpressionTraceModel(Parcel in) {
        this.timestamp = in.readLong();
        this.id = in.readLong();
        this.position = in.readInt();
        this.offset = in.readLong();
        this.percent = in.readInt();
        this.type = in.readString();
        this.desc = in.readString();
        this.tabId = in.readInt();
        this.values = in.createTypedArrayList(TraceValue.CREATOR);
    }

    public static final Creator<ImpressionTraceModel> CREATOR =
        new Creator<ImpressionTraceModel>() {
            @Override public ImpressionTraceModel createFromParcel(Parcel source) {
                return new ImpressionTraceModel(source);
            }

            @Override public ImpressionTraceModel[] newArray(int size) {
                return new ImpressionTraceModel[size];
            }
        };
}
