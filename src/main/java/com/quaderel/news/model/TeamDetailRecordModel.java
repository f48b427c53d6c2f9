/*
 * Holds one titled section of team records: a list of member entries, a list of statistic strings,
 * a title and a type. writeToParcel writes data, statistics, title and type, and the protected
 * Parcel constructor reads them in that same order. The member list is rebuilt through
 * TeamMemberInfoEntity.CREATOR.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TeamDetailRecordModel implements Parcelable {

    private List<TeamMemberInfoEntity> data;
    private List<String> statistics;
    private String title;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    private String type;


    public List<TeamMemberInfoEntity> getData() {
        return data;
    }

    public void setData(List<TeamMemberInfoEntity> data) {
        this.data = data;
    }

    public List<String> getStatistics() {
        return statistics;
    }

    public void setStatistics(List<String> statistics) {
        this.statistics = statistics;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TeamDetailRecordModel() {

    }

    protected TeamDetailRecordModel(Parcel in) {
        // createTypedArrayList returns null when a null list was written and otherwise a fresh
        // ArrayList built element by element from the Parcel.
        this.data = in.createTypedArrayList(TeamMemberInfoEntity.CREATOR);
        this.statistics = in.createStringArrayList();
        this.title = in.readString();
        // type is read last because writeToParcel writes it after title. Moving either line alone
        // would swap the two strings.
        type = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.data);
        dest.writeStringList(this.statistics);
        dest.writeString(this.title);
        dest.writeString(this.type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeamDetailRecordModel> CREATOR = new Creator<TeamDetailRecordModel>() {
        @Override
        public TeamDetailRecordModel createFromParcel(Parcel source) {
            return new TeamDetailRecordModel(source);
        }

        @Override
        public TeamDetailRecordModel[] newArray(int size) {
            return new TeamDetailRecordModel[size];
        }
    };


}
