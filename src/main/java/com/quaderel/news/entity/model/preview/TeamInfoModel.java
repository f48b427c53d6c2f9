/*
 * Holds one team's identity (id, names, logo, scheme) plus its average age and market value.
 * getName picks the label to show. The Parcelable methods carry the five identity strings between
 * Android components.
 */
package com.quaderel.news.entity.model.preview;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class TeamInfoModel implements Parcelable {

    public String id;
    public String name;
    public String short_name;
    public String logo;
    public String scheme;

    public String team_age;//平均年龄
    public String team_market_value;//球队市场价值

    public String getTeam_age() {
        return team_age;
    }

    public void setTeam_age(String team_age) {
        this.team_age = team_age;
    }

    public String getTeam_market_value() {
        return team_market_value;
    }

    public void setTeam_market_value(String team_market_value) {
        this.team_market_value = team_market_value;
    }

    /**
     * Prefers short_name when it is non-null and non-empty; otherwise it returns name, which may
     * itself be null.
     */
    public String getName(){
        if(!TextUtils.isEmpty(this.short_name)){
            return this.short_name;
        }
        return name;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The five strings are written in a fixed order, and the Parcel constructor must read them
        // in the same order.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.short_name);
        dest.writeString(this.logo);
        dest.writeString(this.scheme);
    }

    public TeamInfoModel() {
    }

    protected TeamInfoModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.short_name = in.readString();
        this.logo = in.readString();
        this.scheme = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<TeamInfoModel> CREATOR = new Parcelable.Creator<TeamInfoModel>() {
        @Override
        public TeamInfoModel createFromParcel(Parcel source) {
            return new TeamInfoModel(source);
        }

        @Override
        public TeamInfoModel[] newArray(int size) {
            return new TeamInfoModel[size];
        }
    };
}
