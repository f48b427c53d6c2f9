/*
 * Impression record stored in Room's impression table under id and passed through Parcels with
 * every field, including the two Room ignores. equals and hashCode use id alone, while compareTo
 * orders records by time, so sorting and equality rest on different fields.
 */
package com.quaderel.news.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;

@Entity(tableName = "impression", primaryKeys = {"id"}) public class ImpressionModel implements Parcelable, Comparable<ImpressionModel> {
    public long id;
    public long time;
    public long start_timestamp;
    @Ignore
    public long report_timestamp;
    public int position;
    public int tab_id;
    // Not stored by Room; -1 until a caller sets it, and -1 on every object Room builds through
    // the no-arg constructor.
    @Ignore public int curr_position = -1;
    public String type;

    public ImpressionModel() {
    }

    @Ignore public ImpressionModel(int tabId, long id) {
        this.id = id;
        this.tab_id = tabId;
    }

    protected ImpressionModel(Parcel in) {
        this.id = in.readLong();
        this.time = in.readLong();
        this.start_timestamp = in.readLong();
        this.report_timestamp = in.readLong();
        this.position = in.readInt();
        tab_id = in.readInt();
        curr_position = in.readInt();
        this.type = in.readString();
    }

    @Override public boolean equals(Object obj) {
        if (!(obj instanceof ImpressionModel)) {
            return false;
        }
        ImpressionModel item = (ImpressionModel) obj;
        return item.id == id;
    }

    @Override public int hashCode() {
        // Folds the 64-bit id into an int the way Long.hashCode does, consistent with the id-only
        // equals.
        return (int) (id ^ (id >>> 32));
    }

    @Override public int compareTo(@NonNull ImpressionModel o) {
        // A null argument makes this record compare as smaller, even though the parameter is
        // marked non-null.
        if (o == null) {
            return -1;
        }
        // For example, time 5 against 9 gives a negative result, so an ascending sort puts the
        // smaller time first.
        return Long.compare(this.time, o.time);
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.time);
        dest.writeLong(this.start_timestamp);
        dest.writeLong(this.report_timestamp);
        dest.writeInt(this.position);
        dest.writeInt(this.tab_id);
        dest.writeInt(this.curr_position);
        dest.writeString(this.type);
    }

    public static final Creator<ImpressionModel> CREATOR = new Creator<ImpressionModel>() {
        @Override public ImpressionModel createFromParcel(Parcel source) {
            return new ImpressionModel(source);
        }

        @Override public ImpressionModel[] newArray(int size) {
            return new ImpressionModel[size];
        }
    };
}
