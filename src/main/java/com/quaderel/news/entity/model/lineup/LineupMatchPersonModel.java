/*
 * Wraps one lineup section with a template string, a title and its match data payload, and parcels
 * the two strings followed by the nested data object.
 */
package com.quaderel.news.entity.model.lineup;

import android.os.Parcel;
import android.os.Parcelable;

public class LineupMatchPersonModel implements Parcelable {
    public String template;
    public String title;
    public LineupMatchPersonDataModel data;

    public LineupMatchPersonModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor mirrors this order: template, title, then data, which may be
        // null.
        dest.writeString(this.template);
        dest.writeString(this.title);
        dest.writeParcelable(this.data, flags);
    }

    protected LineupMatchPersonModel(Parcel in) {
        this.template = in.readString();
        this.title = in.readString();
        // The data type's class loader lets the nested object's CREATOR be found when unparceling.
        this.data = in.readParcelable(LineupMatchPersonDataModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<LineupMatchPersonModel> CREATOR = new Parcelable.Creator<LineupMatchPersonModel>() {
        @Override
        public LineupMatchPersonModel createFromParcel(Parcel source) {
            return new LineupMatchPersonModel(source);
        }

        @Override
        public LineupMatchPersonModel[] newArray(int size) {
            return new LineupMatchPersonModel[size];
        }
    };
}
