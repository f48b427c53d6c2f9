/*
 * Holds one team's row in a league group: the inherited table columns plus team info and a
 * cur_team number. It can be passed between Android components as a Parcelable.
 */
package com.quaderel.news.entity.model.preview;

import android.os.Parcel;
import android.os.Parcelable;

public class LeagueGroupItemModel extends LeagueTableTeamDataModel implements Parcelable {

    public LeagueGroupTeamInfoModel team;
    public int cur_team;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries team and then cur_team, and the Parcel constructor must read them
        // back in this same order.
        dest.writeParcelable(this.team, flags);
        dest.writeInt(this.cur_team);
    }

    public LeagueGroupItemModel() {
    }

    protected LeagueGroupItemModel(Parcel in) {
        // The class loader of LeagueGroupTeamInfoModel is passed so the nested parcelable can be
        // rebuilt.
        this.team = in.readParcelable(LeagueGroupTeamInfoModel.class.getClassLoader());
        this.cur_team = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<LeagueGroupItemModel> CREATOR = new Parcelable.Creator<LeagueGroupItemModel>() {
        @Override
        public LeagueGroupItemModel createFromParcel(Parcel source) {
            return new LeagueGroupItemModel(source);
        }

        @Override
        public LeagueGroupItemModel[] newArray(int size) {
            return new LeagueGroupItemModel[size];
        }
    };
}
