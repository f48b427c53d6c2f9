/*
 * Holds one team event: its identifiers, minute fields, images, the person involved and the event
 * text, and parcels them field by field. The parcel order differs from the declaration order, with
 * event_name written before event_detail, so any added field must go at the same position in both
 * writeToParcel and the Parcel constructor.
 */
package com.quaderel.news.entity.model.overview;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderel.news.entity.model.OverviewEventImageModel;

import java.util.ArrayList;
import java.util.List;

public class MatchTeamEventModel implements Parcelable {

    public String id;
    public String code;
    public String name;
    public String logo;
    public String minute;
    public String minute_extra;
    public List<OverviewEventImageModel> images;
    public OverviewPersonModel person;
    public String scheme;
    public String event_detail;
    public String event_name;
    public String score;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.logo);
        dest.writeString(this.minute);
        dest.writeString(this.minute_extra);
        // images goes through writeList, which tags each element with its type so that readList
        // can rebuild it using OverviewEventImageModel's class loader.
        dest.writeList(this.images);
        dest.writeParcelable(this.person, flags);
        dest.writeString(this.scheme);
        dest.writeString(this.event_name);
        dest.writeString(this.event_detail);
        dest.writeString(this.score);
    }

    public MatchTeamEventModel() {
    }

    protected MatchTeamEventModel(Parcel in) {
        this.id = in.readString();
        this.code = in.readString();
        this.name = in.readString();
        this.logo = in.readString();
        this.minute = in.readString();
        this.minute_extra = in.readString();
        // A new list is created first because readList fills an existing list. When images was
        // written as null, it comes back as an empty list, not as null.
        this.images = new ArrayList<OverviewEventImageModel>();
        in.readList(this.images, OverviewEventImageModel.class.getClassLoader());
        // person may be null; writeParcelable records this, and readParcelable then returns null.
        this.person = in.readParcelable(OverviewPersonModel.class.getClassLoader());
        this.scheme = in.readString();
        this.event_name = in.readString();
        this.event_detail = in.readString();
        this.score = in.readString();
    }

    public static final Parcelable.Creator<MatchTeamEventModel> CREATOR = new Parcelable.Creator<MatchTeamEventModel>() {
        @Override
        public MatchTeamEventModel createFromParcel(Parcel source) {
            return new MatchTeamEventModel(source);
        }

        @Override
        public MatchTeamEventModel[] newArray(int size) {
            return new MatchTeamEventModel[size];
        }
    };
}
