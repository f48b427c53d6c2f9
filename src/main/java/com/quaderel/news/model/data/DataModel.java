/*
 * Holds either a standings row or a match of a round, with every value kept as a string. It
 * travels through a Parcel: writeToParcel writes all twenty-three fields, and the Parcel
 * constructor, reached through CREATOR, reads them back in the same order. hasTeamA and hasTeamB
 * tell whether a match side has a real team id, and the getters return the raw strings.
 */
package com.quaderel.news.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A row of a standings table (rank, team, played / won / drawn / lost, goals, points), or a match
 * of a round (teams A and B, scores fs_A / fs_B, kick-off).
 */
public class DataModel implements Parcelable {
    /**
     * Counts, goals and points are all strings, so any sorting or arithmetic needs parsing by the
     * caller. A value that was never set stays null.
     */
    public String rank;
    public String team_id;
    public String team_name;
    public String team_logo;
    public String matches_total;
    public String matches_won;
    public String matches_draw;
    public String matches_lost;
    public String goals_pro;
    public String goals_against;
    public String points;
    /**
     * The fields from match_id on belong to a match of a round. team_A_id and team_B_id are the
     * values that hasTeamA and hasTeamB test.
     */
    public String match_id;
    public String team_A_id;
    public String team_B_id;
    public String team_A_name;
    public String team_B_name;
    public String team_A_logo;
    public String team_B_logo;
    public String fs_A;
    public String fs_B;
    /**
     * start_play, suretime and date_utc are kept as received text; no time parsing or zone
     * conversion happens here.
     */
    public String start_play;
    public String suretime;
    public String date_utc;

    public DataModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.rank);
        dest.writeString(this.team_id);
        dest.writeString(this.team_name);
        dest.writeString(this.team_logo);
        dest.writeString(this.matches_total);
        dest.writeString(this.matches_won);
        dest.writeString(this.matches_draw);
        dest.writeString(this.matches_lost);
        dest.writeString(this.goals_pro);
        dest.writeString(this.goals_against);
        dest.writeString(this.points);
        dest.writeString(this.match_id);
        dest.writeString(this.team_A_id);
        dest.writeString(this.team_B_id);
        dest.writeString(this.team_A_name);
        dest.writeString(this.team_B_name);
        dest.writeString(this.team_A_logo);
        dest.writeString(this.team_B_logo);
        dest.writeString(this.fs_A);
        dest.writeString(this.fs_B);
        dest.writeString(this.start_play);
        dest.writeString(this.suretime);
        dest.writeString(this.date_utc);
    }

    /**
     * With twenty-three strings in a row, a missing or extra read would not fail but would shift
     * every later value by one field. Add or move a field in writeToParcel and here together.
     */
    protected DataModel(Parcel in) {
        this.rank = in.readString();
        this.team_id = in.readString();
        this.team_name = in.readString();
        this.team_logo = in.readString();
        this.matches_total = in.readString();
        this.matches_won = in.readString();
        this.matches_draw = in.readString();
        this.matches_lost = in.readString();
        this.goals_pro = in.readString();
        this.goals_against = in.readString();
        this.points = in.readString();
        this.match_id = in.readString();
        this.team_A_id = in.readString();
        this.team_B_id = in.readString();
        this.team_A_name = in.readString();
        this.team_B_name = in.readString();
        this.team_A_logo = in.readString();
        this.team_B_logo = in.readString();
        this.fs_A = in.readString();
        this.fs_B = in.readString();
        this.start_play = in.readString();
        this.suretime = in.readString();
        this.date_utc = in.readString();
    }

    public static final Creator<DataModel> CREATOR = new Creator<DataModel>() {
        @Override
        public DataModel createFromParcel(Parcel source) {
            return new DataModel(source);
        }

        @Override
        public DataModel[] newArray(int size) {
            return new DataModel[size];
        }
    };

    public boolean hasTeamA() {
        // A side counts as present only when its id is not null, not empty and not "0". So null,
        // "" and "0" give false, while "125" gives true.
        return !TextUtils.isEmpty(team_A_id) && !"0".equals(team_A_id);
    }

    public boolean hasTeamB() {
        // This is the same test for side B, so each side is judged on its own id: A may be present
        // while B is not.
        return !TextUtils.isEmpty(team_B_id) && !"0".equals(team_B_id);
    }

    /**
     * The getters return the raw field strings, nulls included, with no parsing. match_id and the
     * two team ids have no getter and are read as fields.
     */
    public String getRank() {
        return rank;
    }

    public String getTeam_id() {
        return team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public String getTeam_logo() {
        return team_logo;
    }

    public String getMatches_total() {
        return matches_total;
    }

    public String getMatches_won() {
        return matches_won;
    }

    public String getMatches_draw() {
        return matches_draw;
    }

    public String getMatches_lost() {
        return matches_lost;
    }

    public String getGoals_pro() {
        return goals_pro;
    }

    public String getGoals_against() {
        return goals_against;
    }

    public String getPoints() {
        return points;
    }

    public String getTeam_A_name() {
        return team_A_name;
    }

    public String getTeam_B_name() {
        return team_B_name;
    }

    public String getTeam_A_logo() {
        return team_A_logo;
    }

    public String getTeam_B_logo() {
        return team_B_logo;
    }

    /**
     * Scores stay strings, so a blank or non-numeric value reaches the caller unchanged.
     */
    public String getFs_A() {
        return fs_A;
    }

    public String getFs_B() {
        return fs_B;
    }

    public String getStart_play() {
        return start_play;
    }

    public String getSuretime() {
        return suretime;
    }

    /**
     * date_utc is returned as stored; converting it to local time is left to the caller.
     */
    public String getDate_utc() {
        return date_utc;
    }
}
