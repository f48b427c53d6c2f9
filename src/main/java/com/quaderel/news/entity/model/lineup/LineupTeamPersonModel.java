/*
 * Holds one team's lineup: formation text plus coach, starting, substitute and sidelined lists,
 * parcelled as a string followed by four typed lists.
 */
package com.quaderel.news.entity.model.lineup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LineupTeamPersonModel implements Parcelable {
    public String formation;
    public List<LineupPersonModel> coach;
    public List<LineupPersonModel> start;
    public List<LineupPersonModel> sub;
    public List<LineupSideLineModel> side_line;

    public LineupTeamPersonModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.formation);
        // writeTypedList writes the element count before the elements, and a null list is written
        // as a marker that createTypedArrayList turns back into null, so a missing list stays
        // missing instead of becoming empty.
        dest.writeTypedList(this.coach);
        dest.writeTypedList(this.start);
        dest.writeTypedList(this.sub);
        dest.writeTypedList(this.side_line);
    }

    protected LineupTeamPersonModel(Parcel in) {
        this.formation = in.readString();
        // Each typed list needs the CREATOR of its element type, and the four reads must follow
        // the write order coach, start, sub, side_line.
        this.coach = in.createTypedArrayList(LineupPersonModel.CREATOR);
        this.start = in.createTypedArrayList(LineupPersonModel.CREATOR);
        this.sub = in.createTypedArrayList(LineupPersonModel.CREATOR);
        this.side_line = in.createTypedArrayList(LineupSideLineModel.CREATOR);
    }

    public static final Parcelable.Creator<LineupTeamPersonModel> CREATOR = new Parcelable.Creator<LineupTeamPersonModel>() {
        @Override
        public LineupTeamPersonModel createFromParcel(Parcel source) {
            return new LineupTeamPersonModel(source);
        }

        @Override
        public LineupTeamPersonModel[] newArray(int size) {
            return new LineupTeamPersonModel[size];
        }
    };
}
