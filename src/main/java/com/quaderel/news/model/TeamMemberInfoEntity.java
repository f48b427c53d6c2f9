/*
 * Describes one team member row: names, logos, numbers, dates and statistics as strings, an int
 * itemType, and optional left and right entries of the same type. writeToParcel writes twelve
 * strings, the itemType, the statistic list, then left and right. The protected Parcel constructor
 * reads them in that exact order. Because left and right are themselves parcelled, writing an
 * entry walks its whole nested chain.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TeamMemberInfoEntity implements Parcelable {

    public static final int ITEMTYPE_NOMAL = 0;
    public static final int ITEMTYPE_TITLE = 2;

    public static final int ITEMTYPE_TITLE_4 = 4;
    public static final int ITEMTYPE_NORMAL_4 = 3;

    public static final int ITEMTYPE_COACH = 1;
    public static final String COACH = "coach";


    public String age;
    public String nationality_logo;
    public String nationality_name;
    public String person_id;
    public String person_logo;
    public String person_name;
    public String scheme;
    public String shirtnumber;
    public String title;
    public String type;

    public String birth_date;
    public String rank;

    /**
     * Parcelled as a plain int, so any value survives a round trip, including values that match
     * none of the ITEMTYPE constants.
     */
    public int itemType;

    public List<String> statistic_v1;

    /**
     * left and right must not lead back to this entry, directly or through other entries, because
     * writeToParcel recurses into both and would not terminate on a cycle. A null reference is
     * written as a null marker and reads back as null.
     */
    public TeamMemberInfoEntity left;

    public TeamMemberInfoEntity right;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.age);
        dest.writeString(this.nationality_logo);
        dest.writeString(this.nationality_name);
        dest.writeString(this.person_id);
        dest.writeString(this.person_logo);
        dest.writeString(this.person_name);
        dest.writeString(this.scheme);
        dest.writeString(this.shirtnumber);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.birth_date);
        dest.writeString(this.rank);
        dest.writeInt(this.itemType);
        // writeStringList records the list length first, so a null statistic_v1 reads back as null
        // and an empty one as an empty list.
        dest.writeStringList(this.statistic_v1);
        dest.writeParcelable(this.left, flags);
        dest.writeParcelable(this.right, flags);
    }

    public TeamMemberInfoEntity() {
    }

    protected TeamMemberInfoEntity(Parcel in) {
        this.age = in.readString();
        this.nationality_logo = in.readString();
        this.nationality_name = in.readString();
        this.person_id = in.readString();
        this.person_logo = in.readString();
        this.person_name = in.readString();
        this.scheme = in.readString();
        this.shirtnumber = in.readString();
        this.title = in.readString();
        this.type = in.readString();
        this.birth_date = in.readString();
        this.rank = in.readString();
        this.itemType = in.readInt();
        this.statistic_v1 = in.createStringArrayList();
        this.left = in.readParcelable(TeamMemberInfoEntity.class.getClassLoader());
        this.right = in.readParcelable(TeamMemberInfoEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TeamMemberInfoEntity> CREATOR = new Creator<TeamMemberInfoEntity>() {
        @Override
        public TeamMemberInfoEntity createFromParcel(Parcel source) {
            return new TeamMemberInfoEntity(source);
        }

        @Override
        public TeamMemberInfoEntity[] newArray(int size) {
            return new TeamMemberInfoEntity[size];
        }
    };
}
