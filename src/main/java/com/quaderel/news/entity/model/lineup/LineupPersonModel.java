/*
 * Describes one person in a lineup, whether player, coach or official, with role, shirt number,
 * pitch coordinates, match events and statistics. The role helpers test for the exact strings
 * captain and referee, and isStatisticEmpty decides whether any statistics exist. The coordinate
 * getters turn position_x and position_y into ints, falling back to 0. The Parcel layout follows
 * writeToParcel's order, not field declaration order.
 */
package com.quaderel.news.entity.model.lineup;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quaderel.news.entity.model.PersonModel;

import java.util.List;

public class LineupPersonModel implements Parcelable {
    /**
     * role:captain --> The player wears the captain's armband
     */
    public String role;

    public String team_logo;

    /**
     * The player's specific position
     */
    public String place;

    /**
     * The player's position on the football field
     */
    public String position = "";

    /**
     * Show the player's location on the x axis
     */
    public String position_x;
    /**
     * Show the position of the player on the y-axis
     */
    public String position_y;
    public String shirt_number;
    public PersonModel person;
    public List<EventModel> events;
    /**
     * Player data
     */
    public StatisticsModel statistic;

    public LineupPersonModel() {
    }

    public boolean isCaptain() {
        if (TextUtils.isEmpty(role)) return false;
        return "captain".equals(role);
    }

    public boolean isReferee() {
        if (TextUtils.isEmpty(role)) return false;
        return "referee".equals(role);
    }

    /**
     * Whether the current player has no statistics
     */
    public boolean isStatisticEmpty() {
        // Statistics count as empty when the object is missing, or when details, summaries and
        // keys are each null or empty; a single non-empty list is enough to return false.
        if (statistic == null) {
            return true;
        } else if ((statistic.details == null || statistic.details.isEmpty()) &&
                (statistic.summaries == null || statistic.summaries.isEmpty()) &&
                (statistic.keys == null || statistic.keys.isEmpty())) {
            return true;
        }
        return false;
    }

    /**
     * Parses position_x as a base-10 int: "12" gives 12 and empty gives 0, while text such as
     * "12.5" or "abc" throws inside the try and also gives 0 after the stack trace is printed.
     */
    public int getPositionX() {
        int x = 0;
        try {
            if (!TextUtils.isEmpty(position_x)) {
                x = Integer.valueOf(position_x);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return x;
    }

    /**
     * Uses the same parsing and 0 fallback as getPositionX, applied to position_y.
     */
    public int getPositionY() {
        int y = 0;
        try {
            if (!TextUtils.isEmpty(position_y)) {
                y = Integer.valueOf(position_y);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return y;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // person is written first although it is declared later; the Parcel constructor reads in
        // exactly this order, so a new field must be added at the same position in both places.
        dest.writeParcelable(this.person, flags);
        dest.writeString(this.role);
        dest.writeString(this.shirt_number);
        dest.writeString(this.position_x);
        dest.writeString(this.position_y);
        dest.writeTypedList(this.events);
        dest.writeParcelable(this.statistic, flags);
        dest.writeString(this.place);
        dest.writeString(this.position);
        dest.writeString(this.team_logo);
    }

    protected LineupPersonModel(Parcel in) {
        this.person = in.readParcelable(PersonModel.class.getClassLoader());
        this.role = in.readString();
        this.shirt_number = in.readString();
        this.position_x = in.readString();
        this.position_y = in.readString();
        this.events = in.createTypedArrayList(EventModel.CREATOR);
        this.statistic = in.readParcelable(StatisticsModel.class.getClassLoader());
        this.place = in.readString();
        // The value read here replaces the field's empty-string default, so position can be null
        // on an unparceled copy.
        this.position = in.readString();
        this.team_logo = in.readString();
    }

    public static final Parcelable.Creator<LineupPersonModel> CREATOR = new Parcelable.Creator<LineupPersonModel>() {
        @Override
        public LineupPersonModel createFromParcel(Parcel source) {
            return new LineupPersonModel(source);
        }

        @Override
        public LineupPersonModel[] newArray(int size) {
            return new LineupPersonModel[size];
        }
    };
}
