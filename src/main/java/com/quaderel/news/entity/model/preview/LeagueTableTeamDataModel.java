/*
 * Holds one row of a league table, with every column kept as a string. getWP derives a win
 * percentage from the won and total match counts. The Parcelable methods write and read the ten
 * columns in one fixed order.
 */
package com.quaderel.news.entity.model.preview;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class LeagueTableTeamDataModel implements Parcelable {



    public String name;
    public String rank;
    public String last_rank;
    public String matches_total;
    public String matches_won;
    public String matches_draw;
    public String matches_lost;
    public String goals_pro;
    public String goals_against;
    public String points;

    /**
     * Returns the win percentage as a whole-number string, rounded up.
     */
    public String getWP() {
        int win = 0;
        int total = 0;
        // A null or non-numeric count throws here and is caught. Because won is parsed first, a
        // failure on either count leaves total at 0.
        try {
            win = Integer.valueOf(matches_won);
            total = Integer.valueOf(matches_total);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Covers both zero matches and failed parsing, returning "0" instead of dividing by zero.
        if (total == 0){
            return "0";
        }
        // ROUND_UP moves any fraction up to the next whole number: 7 won of 9 gives 77.78 and so
        // "78", and 1 of 3 gives 33.33 and so "34".
        BigDecimal big = new BigDecimal(win * 100.0f / total);
        big = big.setScale(0,BigDecimal.ROUND_UP);
        return big.intValue()+"";
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in declaration order, and the Parcel constructor reads them in that
        // same order, so the two lists must stay aligned.
        dest.writeString(this.name);
        dest.writeString(this.rank);
        dest.writeString(this.last_rank);
        dest.writeString(this.matches_total);
        dest.writeString(this.matches_won);
        dest.writeString(this.matches_draw);
        dest.writeString(this.matches_lost);
        dest.writeString(this.goals_pro);
        dest.writeString(this.goals_against);
        dest.writeString(this.points);
    }

    public LeagueTableTeamDataModel() {
    }

    protected LeagueTableTeamDataModel(Parcel in) {
        this.name = in.readString();
        this.rank = in.readString();
        this.last_rank = in.readString();
        this.matches_total = in.readString();
        this.matches_won = in.readString();
        this.matches_draw = in.readString();
        this.matches_lost = in.readString();
        this.goals_pro = in.readString();
        this.goals_against = in.readString();
        this.points = in.readString();
    }

    public static final Parcelable.Creator<LeagueTableTeamDataModel> CREATOR = new Parcelable.Creator<LeagueTableTeamDataModel>() {
        @Override
        public LeagueTableTeamDataModel createFromParcel(Parcel source) {
            return new LeagueTableTeamDataModel(source);
        }

        @Override
        public LeagueTableTeamDataModel[] newArray(int size) {
            return new LeagueTableTeamDataModel[size];
        }
    };
}
