/*
 * Holds a team's identity for a group table (id, names, logo, type and scheme) on top of the
 * table-row fields it inherits. It is written to and read from a Parcel as six strings.
 */
package com.quaderel.news.entity.model.preview;

import android.os.Parcel;
import android.os.Parcelable;

public class LeagueGroupTeamInfoModel extends LeagueTableTeamDataModel implements Parcelable {

    public String id;
    public String name;
    public String short_name;
    public String logo;
    public String type;
    public String scheme;




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six strings are written in a fixed order, and the Parcel constructor reads them back
        // in that same order, so a new field must go at the same position in both places.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.short_name);
        dest.writeString(this.logo);
        dest.writeString(this.type);
        dest.writeString(this.scheme);
    }

    public LeagueGroupTeamInfoModel() {
    }

    protected LeagueGroupTeamInfoModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.short_name = in.readString();
        this.logo = in.readString();
        this.type = in.readString();
        this.scheme = in.readString();
    }

    /**
     * Android calls CREATOR to rebuild instances from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<LeagueGroupTeamInfoModel> CREATOR = new Parcelable.Creator<LeagueGroupTeamInfoModel>() {
        @Override
        public LeagueGroupTeamInfoModel createFromParcel(Parcel source) {
            return new LeagueGroupTeamInfoModel(source);
        }

        @Override
        public LeagueGroupTeamInfoModel[] newArray(int size) {
            return new LeagueGroupTeamInfoModel[size];
        }
    };
}
