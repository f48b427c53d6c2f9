/*
 * Pairs a team with its list of lineup sections and moves both across a Parcel.
 */
package com.quaderel.news.entity.model.lineup;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderel.news.entity.model.preview.TeamModel;

import java.util.ArrayList;
import java.util.List;

public class LineupMode implements Parcelable {
    public TeamModel team;
    public List<LineupMatchPersonModel> data;

    public LineupMode() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.team, flags);
        // writeList tags each element with its type, so the read side needs a class loader that
        // can resolve LineupMatchPersonModel.
        dest.writeList(this.data);
    }

    protected LineupMode(Parcel in) {
        this.team = in.readParcelable(TeamModel.class.getClassLoader());
        // The list is always a fresh ArrayList after unparceling, so on this path data is never
        // null, even if it was null when written.
        this.data = new ArrayList<LineupMatchPersonModel>();
        in.readList(this.data, LineupMatchPersonModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<LineupMode> CREATOR = new Parcelable.Creator<LineupMode>() {
        @Override
        public LineupMode createFromParcel(Parcel source) {
            return new LineupMode(source);
        }

        @Override
        public LineupMode[] newArray(int size) {
            return new LineupMode[size];
        }
    };
}
