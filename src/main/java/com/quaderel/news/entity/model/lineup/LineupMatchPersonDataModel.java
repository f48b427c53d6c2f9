/*
 * Collects the per-match lineup data: the officials, the home and away team lineups, venue,
 * weather and temperature text, plus three flag strings. Helper getters pull out the referee name
 * and each side's formation, returning an empty string when the underlying object is missing. The
 * flag getters treat only the exact string "1" as true. All nine fields round-trip through a
 * Parcel in declaration order.
 */
package com.quaderel.news.entity.model.lineup;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class LineupMatchPersonDataModel implements Parcelable {
    public List<LineupPersonModel> official;
    public LineupTeamPersonModel home;
    public LineupTeamPersonModel away;
    public String venue;
    public String weather;
    public String temperature;
    public String display;
    public String statistic;
    public String forecast;

    /**
     * Scans officials in list order and returns the name of the first entry whose role is referee
     * and whose person is set; null entries are skipped, and a missing list, an empty list or no
     * match gives an empty string.
     */
    public String getReferrerName() {
        if (official == null || official.size() == 0) {
            return "";
        }
        for (LineupPersonModel personModel : official) {
            if (personModel != null && personModel.person != null && personModel.isReferee()) {
                return personModel.person.name;
            }
        }
        return "";
    }

    /**
     * Only a missing home team gives an empty string; a team that is present but has no formation
     * returns null.
     */
    public String getHomeFormation() {
        if (home == null) {
            return "";
        }
        return home.formation;
    }

    public String getAwayFormation() {
        if (away == null) {
            return "";
        }
        return away.formation;
    }

    /**
     * Any value other than exactly "1", including null, "true" or " 1", counts as false;
     * hasStatistics and isDisplay apply the same rule.
     */
    public boolean isForecast() {
        return "1".equals(forecast);
    }

    public boolean hasStatistics() {
        return "1".equals(statistic);
    }

    public boolean isDisplay() {
        if (!TextUtils.isEmpty(display) && display.equals("1")) {
            return true;
        }
        return false;
    }

    public LineupMatchPersonDataModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.official);
        dest.writeParcelable(this.home, flags);
        dest.writeParcelable(this.away, flags);
        dest.writeString(this.venue);
        dest.writeString(this.weather);
        dest.writeString(this.temperature);
        dest.writeString(this.display);
        dest.writeString(this.statistic);
        dest.writeString(this.forecast);
    }

    protected LineupMatchPersonDataModel(Parcel in) {
        this.official = in.createTypedArrayList(LineupPersonModel.CREATOR);
        this.home = in.readParcelable(LineupTeamPersonModel.class.getClassLoader());
        this.away = in.readParcelable(LineupTeamPersonModel.class.getClassLoader());
        this.venue = in.readString();
        this.weather = in.readString();
        this.temperature = in.readString();
        this.display = in.readString();
        this.statistic = in.readString();
        this.forecast = in.readString();
    }

    public static final Parcelable.Creator<LineupMatchPersonDataModel> CREATOR = new Parcelable.Creator<LineupMatchPersonDataModel>() {
        @Override
        public LineupMatchPersonDataModel createFromParcel(Parcel source) {
            return new LineupMatchPersonDataModel(source);
        }

        @Override
        public LineupMatchPersonDataModel[] newArray(int size) {
            return new LineupMatchPersonDataModel[size];
        }
    };
}
