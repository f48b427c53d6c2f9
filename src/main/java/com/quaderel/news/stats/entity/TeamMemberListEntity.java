/*
 * Carries one titled and typed list of team members along with a list of statistic strings, and
 * can be parceled. The fields are written as the member list, then the strings, type and title,
 * and the protected constructor reads them back in that order. Member entries are rebuilt through
 * TeamMemberInfoEntity.CREATOR.
 */
package com.quaderel.news.stats.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderel.news.model.TeamMemberInfoEntity;

import java.util.List;

public class TeamMemberListEntity implements Parcelable {
    public List<TeamMemberInfoEntity> data;
    public List<String> statistics;
    public String type;
    public String title;

    public TeamMemberListEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null data or statistics list is written as a marker, and the matching create call
        // returns null rather than an empty list.
        dest.writeTypedList(this.data);
        dest.writeStringList(this.statistics);
        dest.writeString(this.type);
        dest.writeString(this.title);
    }

    protected TeamMemberListEntity(Parcel in) {
        this.data = in.createTypedArrayList(TeamMemberInfoEntity.CREATOR);
        this.statistics = in.createStringArrayList();
        this.type = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<TeamMemberListEntity> CREATOR = new Parcelable.Creator<TeamMemberListEntity>() {
        @Override
        public TeamMemberListEntity createFromParcel(Parcel source) {
            return new TeamMemberListEntity(source);
        }

        @Override
        public TeamMemberListEntity[] newArray(int size) {
            return new TeamMemberListEntity[size];
        }
    };
}
