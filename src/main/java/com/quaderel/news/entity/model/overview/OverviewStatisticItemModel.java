/*
 * Holds one statistic row: a name, home, away and total values kept as strings, and an event
 * image. The value getters convert the strings to int and fall back to 0, while the setters and
 * the parcel pass the raw strings through unchanged.
 */
package com.quaderel.news.entity.model.overview;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class OverviewStatisticItemModel implements Parcelable {

    public String name;

    private String home_team_value;

    private String away_team_value;

    private String total_value;

    private String event_img;

    public String getEvent_img() {
        return event_img;
    }

    public void setEvent_img(String event_img) {
        this.event_img = event_img;
    }

    public void setHome_team_value(String home_team_value) {
        this.home_team_value = home_team_value;
    }

    public void setAway_team_value(String away_team_value) {
        this.away_team_value = away_team_value;
    }

    /**
     * parseInt throws NumberFormatException for null, empty or non-numeric text such as "12.5";
     * the catch prints the stack trace and returns 0, so callers never see an exception.
     */
    public int getHome_team_value() {
        try {
            return Integer.parseInt(home_team_value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Follows the same rule as the home value: "7" gives 7, while null or "7%" gives 0 with a
     * printed stack trace.
     */
    public int getAway_team_value() {
        try {
            return Integer.parseInt(away_team_value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Unlike the two team values, this getter checks for null or empty first and returns 0 without
     * printing a stack trace; only non-numeric text reaches the catch.
     */
    public int getTotal_value() {
        if (TextUtils.isEmpty(total_value)) {
            return 0;
        }
        try {
            return Integer.parseInt(total_value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.home_team_value);
        dest.writeString(this.away_team_value);
        dest.writeString(this.total_value);
        dest.writeString(this.event_img);
    }

    public OverviewStatisticItemModel() {
    }

    protected OverviewStatisticItemModel(Parcel in) {
        this.name = in.readString();
        this.home_team_value = in.readString();
        this.away_team_value = in.readString();
        this.total_value = in.readString();
        this.event_img = in.readString();
    }

    public static final Parcelable.Creator<OverviewStatisticItemModel> CREATOR = new Parcelable.Creator<OverviewStatisticItemModel>() {
        @Override
        public OverviewStatisticItemModel createFromParcel(Parcel source) {
            return new OverviewStatisticItemModel(source);
        }

        @Override
        public OverviewStatisticItemModel[] newArray(int size) {
            return new OverviewStatisticItemModel[size];
        }
    };
}
