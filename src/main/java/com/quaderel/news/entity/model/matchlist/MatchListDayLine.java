/*
 * Carries the three timestamps of a match list's day range (start, end and the selected day) and
 * parcels them as three longs. Their write and read order must stay identical, because the Parcel
 * constructor reads them by position.
 */
package com.quaderel.news.entity.model.matchlist;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchListDayLine implements Parcelable {
    /**
     * 开始列表天的时间戳
     */
    public long stat_timestamp;
    /**
     * 结束列表天的时间戳
     */
    public long end_timestamp;

    /**
     * 目前列表选择的时间戳
     */
    public long selected_timestamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.stat_timestamp);
        dest.writeLong(this.end_timestamp);
        dest.writeLong(this.selected_timestamp);
    }

    public MatchListDayLine() {
    }

    /**
     * The constructor restores stat, then end, then selected; an instance that was never given
     * values round-trips with all three at 0.
     */
    protected MatchListDayLine(Parcel in) {
        this.stat_timestamp = in.readLong();
        this.end_timestamp = in.readLong();
        this.selected_timestamp = in.readLong();
    }

    public static final Parcelable.Creator<MatchListDayLine> CREATOR = new Parcelable.Creator<MatchListDayLine>() {
        @Override
        public MatchListDayLine createFromParcel(Parcel source) {
            return new MatchListDayLine(source);
        }

        @Override
        public MatchListDayLine[] newArray(int size) {
            return new MatchListDayLine[size];
        }
    };
}
