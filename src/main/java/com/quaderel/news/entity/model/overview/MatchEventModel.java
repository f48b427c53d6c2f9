/*
 * Groups the events of one minute of a match into home, away and neutral lists, and orders these
 * groups by minute through Comparable. The lists are parceled through MatchTeamEventModel's
 * CREATOR and read back in the order they were written.
 */
package com.quaderel.news.entity.model.overview;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.List;

public class MatchEventModel implements Parcelable, Comparable<MatchEventModel> {

    public String minute;
    public String period;
    public List<MatchTeamEventModel> home;
    public List<MatchTeamEventModel> away;
    public List<MatchTeamEventModel> neutral;

    /**
     * Turns minute into an int for sorting. Null or empty text gives 0, and text that is not a
     * plain integer, such as "45+2", also gives 0 after the stack trace is printed.
     */
    private int getIntMinute() {
        if (TextUtils.isEmpty(minute)) {
            return 0;
        }
        try {
            return Integer.parseInt(minute);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Compares only the parsed minutes, so "12" sorts before "45". A group whose minute fails to
     * parse ties with minute 0 and sorts ahead of every positive minute; period plays no part in
     * the order.
     */
    @Override
    public int compareTo(@NonNull MatchEventModel o) {
        if (this.getIntMinute() < o.getIntMinute()) {
            return -1;
        }
        if (this.getIntMinute() > o.getIntMinute()) {
            return 1;
        }
        return 0;
    }

    public MatchEventModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.minute);
        dest.writeString(this.period);
        dest.writeTypedList(this.home);
        dest.writeTypedList(this.away);
        dest.writeTypedList(this.neutral);
    }

    protected MatchEventModel(Parcel in) {
        this.minute = in.readString();
        this.period = in.readString();
        this.home = in.createTypedArrayList(MatchTeamEventModel.CREATOR);
        this.away = in.createTypedArrayList(MatchTeamEventModel.CREATOR);
        this.neutral = in.createTypedArrayList(MatchTeamEventModel.CREATOR);
    }

    public static final Parcelable.Creator<MatchEventModel> CREATOR = new Parcelable.Creator<MatchEventModel>() {
        @Override
        public MatchEventModel createFromParcel(Parcel source) {
            return new MatchEventModel(source);
        }

        @Override
        public MatchEventModel[] newArray(int size) {
            return new MatchEventModel[size];
        }
    };
}
