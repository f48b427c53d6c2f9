/*
 * Groups a team's base info with its record and trophy lists and carries them across Parcels.
 * writeToParcel writes base_info, team_record, then trophy_info. The private Parcel constructor
 * reads them back in that order, rebuilding list elements through each element type's CREATOR.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TeamDetailInfoModel implements Parcelable {
    public TeamInfoModel getBase_info() {
        return base_info;
    }

    public void setBase_info(TeamInfoModel base_info) {
        this.base_info = base_info;
    }

    public TeamInfoModel base_info;

    public List<TrophyInfoListModel> getTrophy_info() {
        return trophy_info;
    }

    public void setTrophy_info(List<TrophyInfoListModel> trophy_info) {
        this.trophy_info = trophy_info;
    }

    /**
     * A typed list writes only the elements' data, not their class, so every element must be a
     * TrophyInfoListModel for the read side's CREATOR to rebuild it.
     */
    public List<TrophyInfoListModel> trophy_info;

    public TeamDetailInfoModel() {
    }

    private TeamDetailInfoModel(Parcel in) {
        this.base_info = in.readParcelable(TeamInfoModel.class.getClassLoader());
        // read in the same order as writeToParcel
        this.team_record = in.createTypedArrayList(TeamDetailRecordModel.CREATOR);
        this.trophy_info = in.createTypedArrayList(TrophyInfoListModel.CREATOR);
    }

    public static final Creator<TeamDetailInfoModel> CREATOR = new Creator<TeamDetailInfoModel>() {
        @Override
        public TeamDetailInfoModel createFromParcel(Parcel in) {
            return new TeamDetailInfoModel(in);
        }

        @Override
        public TeamDetailInfoModel[] newArray(int size) {
            return new TeamDetailInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written with writeTypedList, so a null list reads back as null rather than empty. Each
     * element is parcelled by TeamDetailRecordModel itself.
     */
    public List<TeamDetailRecordModel> team_record; //球队成绩

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(base_info, 0);
        dest.writeTypedList(team_record);
        dest.writeTypedList(trophy_info);
    }
}
