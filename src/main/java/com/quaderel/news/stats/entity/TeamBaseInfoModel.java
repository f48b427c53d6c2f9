/*
 * Holds a team's profile and can travel through an Android Parcel, though only part of it is
 * carried. writeToParcel writes nine fields in a fixed order and the Parcel constructor reads them
 * back in that same order. The nested PlayerDetailInfoModel bundles a player's base info with this
 * team model and trophy, transfer and injury lists, and parcels them as well. Both types expose a
 * CREATOR so Android can rebuild them, and the nested type relies on the CREATOR of each list
 * element type.
 */
package com.quaderel.news.stats.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderel.news.model.InjuryInfoModel;
import com.quaderel.news.model.TransferInfoModel;
import com.quaderel.news.model.TrophyInfoListModel;

import java.util.List;

public class TeamBaseInfoModel implements Parcelable {
    public int team_id;
    public String league_id;
    public String team_name;
    public String position;
    public String team_img;
    public String country_img;
    public String market_value;
    public String country;
    public String venue_name;
    public String venue_capacity;
    public String city;
    public String founded;
    public String telephone;
    public int shirtnumber;
    public String address;
    public String team_en_name;
    public String color;
    public String team_logo_md5;
    public List<TeamDescriptionEntity> description;
    public String rank;
    public String email;
    public String channel_id;

    public TeamBaseInfoModel() {
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public int getTeam_id() {
        return team_id;
    }

    public void setTeam_id(int team_id) {
        this.team_id = team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getShirtnumber() {
        return shirtnumber;
    }

    public void setShirtnumber(int shirtnumber) {
        this.shirtnumber = shirtnumber;
    }

    public String getTeam_en_name() {
        return team_en_name;
    }

    public void setTeam_en_name(String team_en_name) {
        this.team_en_name = team_en_name;
    }

    public String getTeam_img() {
        return team_img;
    }

    public void setTeam_img(String team_img) {
        this.team_img = team_img;
    }

    public String getCountry_img() {
        return country_img;
    }

    public void setCountry_img(String country_img) {
        this.country_img = country_img;
    }

    /**
     * Writes two parcelable objects and then three typed lists, and reads them back in exactly
     * that order. A null list is written as a marker that makes createTypedArrayList return null
     * again, so null and empty lists stay distinct after the round trip.
     */
    public static class PlayerDetailInfoModel implements Parcelable {
        public PlayerInfoModel base_info;
        public TeamBaseInfoModel team_info;
        public List<TrophyInfoListModel> trophy_info;
        public List<TransferInfoModel> transfer_info;
        public List<InjuryInfoModel> injury_info;

        public PlayerInfoModel getBase_info() {
            return base_info;
        }

        public void setBase_info(PlayerInfoModel base_info) {
            this.base_info = base_info;
        }

        public TeamBaseInfoModel getTeam_info() {
            return team_info;
        }

        public void setTeam_info(TeamBaseInfoModel team_info) {
            this.team_info = team_info;
        }

        public List<TrophyInfoListModel> getTrophy_info() {
            return trophy_info;
        }

        public void setTrophy_info(List<TrophyInfoListModel> trophy_info) {
            this.trophy_info = trophy_info;
        }

        public List<TransferInfoModel> getTransfer_info() {
            return transfer_info;
        }

        public void setTransfer_info(List<TransferInfoModel> transfer_info) {
            this.transfer_info = transfer_info;
        }

        public List<InjuryInfoModel> getInjury_info() {
            return injury_info;
        }

        public void setInjury_info(List<InjuryInfoModel> injury_info) {
            this.injury_info = injury_info;
        }

        public PlayerDetailInfoModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null base_info or team_info is written as a null entry, and readParcelable returns
            // null for it.
            dest.writeParcelable(this.base_info, 0);
            dest.writeParcelable(this.team_info, 0);
            dest.writeTypedList(this.trophy_info);
            dest.writeTypedList(this.transfer_info);
            dest.writeTypedList(this.injury_info);
        }

        private PlayerDetailInfoModel(Parcel in) {
            // The class loader lets readParcelable find the concrete class named in the parcel, so
            // base_info is rebuilt through PlayerInfoModel's own creator.
            this.base_info = in.readParcelable(PlayerInfoModel.class.getClassLoader());
            this.team_info = in.readParcelable(TeamBaseInfoModel.class.getClassLoader());
            this.trophy_info = in.createTypedArrayList(TrophyInfoListModel.CREATOR);
            this.transfer_info = in.createTypedArrayList(TransferInfoModel.CREATOR);
            this.injury_info = in.createTypedArrayList(InjuryInfoModel.CREATOR);
        }

        public static final Creator<PlayerDetailInfoModel> CREATOR = new Creator<PlayerDetailInfoModel>() {
            @Override
            public PlayerDetailInfoModel createFromParcel(Parcel source) {
                return new PlayerDetailInfoModel(source);
            }

            @Override
            public PlayerDetailInfoModel[] newArray(int size) {
                return new PlayerDetailInfoModel[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only team_id, team_name, position, team_img, country_img, shirtnumber, team_en_name,
     * channel_id and color are written. league_id, market_value, country, venue and address
     * fields, founded, telephone, team_logo_md5, description, rank and email come back as null
     * after a parcel round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.team_id);
        dest.writeString(this.team_name);
        dest.writeString(this.position);
        dest.writeString(this.team_img);
        dest.writeString(this.country_img);
        dest.writeInt(this.shirtnumber);
        dest.writeString(this.team_en_name);
        dest.writeString(this.channel_id);
        dest.writeString(this.color);
    }

    /**
     * Reads must follow writeToParcel exactly, since a Parcel has no field names. Inserting a
     * field on one side without the other shifts every later value. For example, both ints land in
     * the wrong slots and readString consumes int data.
     */
    protected TeamBaseInfoModel(Parcel in) {
        this.team_id = in.readInt();
        this.team_name = in.readString();
        this.position = in.readString();
        this.team_img = in.readString();
        this.country_img = in.readString();
        this.shirtnumber = in.readInt();
        this.team_en_name = in.readString();
        this.channel_id = in.readString();
        this.color = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a single instance and newArray to size arrays of
     * this type, for example when the type appears in typed arrays.
     */
    public static final Creator<TeamBaseInfoModel> CREATOR = new Creator<TeamBaseInfoModel>() {
        @Override
        public TeamBaseInfoModel createFromParcel(Parcel source) {
            return new TeamBaseInfoModel(source);
        }

        @Override
        public TeamBaseInfoModel[] newArray(int size) {
            return new TeamBaseInfoModel[size];
        }
    };
}
