/*
 * Carries one player transfer through a Parcel. writeToParcel writes its nine string fields, and
 * the Parcel constructor reached through CREATOR reads them back in that order.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A transfer of a player: when it was announced, the clubs it was between (names, logos, links),
 * the fee and its type.
 */
public class TransferInfoModel implements Parcelable {
    /**
     * The date is kept as text exactly as received; this class does no date parsing.
     */
    public String announced_date;
    public String from_club_name;
    public String from_team_logo;
    public String from_team_href;
    public String to_club_name;
    public String to_team_logo;
    public String to_team_href;
    /**
     * The fee is text as well, so any currency sign or wording passes through unchanged.
     */
    public String money;
    public String type;

    public TransferInfoModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.announced_date);
        dest.writeString(this.from_club_name);
        dest.writeString(this.from_team_logo);
        dest.writeString(this.from_team_href);
        dest.writeString(this.to_club_name);
        dest.writeString(this.to_team_logo);
        dest.writeString(this.to_team_href);
        dest.writeString(this.money);
        dest.writeString(this.type);
    }

    /**
     * All nine fields are strings, so a reordered read would not fail but would silently swap
     * values, for example putting the from club's logo into its name. Keep these reads matching
     * the writes one for one.
     */
    protected TransferInfoModel(Parcel in) {
        this.announced_date = in.readString();
        this.from_club_name = in.readString();
        this.from_team_logo = in.readString();
        this.from_team_href = in.readString();
        this.to_club_name = in.readString();
        this.to_team_logo = in.readString();
        this.to_team_href = in.readString();
        this.money = in.readString();
        this.type = in.readString();
    }

    public static final Creator<TransferInfoModel> CREATOR = new Creator<TransferInfoModel>() {
        @Override
        public TransferInfoModel createFromParcel(Parcel source) {
            return new TransferInfoModel(source);
        }

        @Override
        public TransferInfoModel[] newArray(int size) {
            return new TransferInfoModel[size];
        }
    };
}
