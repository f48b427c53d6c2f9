/*
 * Describes one module of the match list: display fields (icon, title, desc, color), an int limit,
 * and its list of MatchEntity items. It parcels the strings, the int and the list in a fixed
 * order, and the Parcel constructor must read them back in that same order.
 */
package com.quaderel.news.entity.model.matchlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderel.news.entity.MatchEntity;

import java.util.List;

public class MatchListModuleModel implements Parcelable {
    public String icon;
    public String title;
    public String desc;
    public int limit;
    public String color;
    public List<MatchEntity> matches;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.icon);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeInt(this.limit);
        dest.writeString(this.color);
        // Each match is written through MatchEntity's own writeToParcel and rebuilt with
        // MatchEntity.CREATOR; a null matches list comes back as null.
        dest.writeTypedList(this.matches);
    }

    public MatchListModuleModel() {
    }

    protected MatchListModuleModel(Parcel in) {
        this.icon = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.limit = in.readInt();
        this.color = in.readString();
        this.matches = in.createTypedArrayList(MatchEntity.CREATOR);
    }

    public static final Parcelable.Creator<MatchListModuleModel> CREATOR = new Parcelable.Creator<MatchListModuleModel>() {
        @Override
        public MatchListModuleModel createFromParcel(Parcel source) {
            return new MatchListModuleModel(source);
        }

        @Override
        public MatchListModuleModel[] newArray(int size) {
            return new MatchListModuleModel[size];
        }
    };
}
