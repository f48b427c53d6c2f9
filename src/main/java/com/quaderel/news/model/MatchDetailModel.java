/*
 * Collects the data for one match and serializes all of it as a single Parcel: base match, SK,
 * odds, formation and analysis models, two URLs, live entries, coverage text, chat room state,
 * tips and tab configuration. Two pairs of fields share types: matchSample and sample are both
 * MatchModel, and matchLiving and living are both lists of MatchLiveModel. Each field of a pair is
 * written and read separately. The Parcel constructor must read the fourteen values in exactly the
 * order writeToParcel writes them.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnodor.news.core.model.MatchAnalysisModel;
import com.alnodor.news.core.model.MatchModel;
import com.alnodor.news.core.model.MatchOddsModel;
import com.alnodor.news.core.model.MatchSKModel;

import java.util.List;

public class MatchDetailModel implements Parcelable {
    public MatchModel matchSample;
    public MatchSKModel matchSK;
    public MatchOddsModel matchOdds;
    public MatchFormationModel matchFormation;
    public MatchAnalysisModel matchAnalysis;
    public String lottery_url;
    public String soc_url;
    public List<MatchLiveModel> matchLiving;

    /**
     * These fields share their types with matchSample and matchLiving but are stored on their own.
     * No code here copies one into the other, and only matchSample and matchLiving have accessors.
     */
    public MatchModel sample;
    public List<MatchLiveModel> living;
    public String coverage;
    public ChatRoomStateModel room;
    public MatchTipsModel tips;

    /**
     * Unlike the other fields, tabs is private, so outside code reaches it only through getTabs
     * and setTabs.
     */
    private MatchTabsModel tabs;

    public void setCoverage(String coverage) {
        this.coverage = coverage;
    }

    public MatchModel getMatchSample() {
        return matchSample;
    }

    public void setMatchSample(MatchModel matchSample) {
        this.matchSample = matchSample;
    }

    public MatchSKModel getMatchSK() {
        return matchSK;
    }

    public void setMatchSK(MatchSKModel matchSK) {
        this.matchSK = matchSK;
    }

    public MatchFormationModel getMatchFormation() {
        return matchFormation;
    }

    public void setMatchFormation(MatchFormationModel matchFormation) {
        this.matchFormation = matchFormation;
    }

    public MatchAnalysisModel getMatchAnalysis() {
        return matchAnalysis;
    }

    public void setMatchAnalysis(MatchAnalysisModel matchAnalysis) {
        this.matchAnalysis = matchAnalysis;
    }

    public List<MatchLiveModel> getMatchLiving() {
        return matchLiving;
    }

    public void setMatchLiving(List<MatchLiveModel> matchLiving) {
        this.matchLiving = matchLiving;
    }

    public MatchOddsModel getMatchOdds() {
        return matchOdds;
    }

    public void setMatchOdds(MatchOddsModel matchOdds) {
        this.matchOdds = matchOdds;
    }

    public MatchTabsModel getTabs() {
        return tabs;
    }

    public void setTabs(MatchTabsModel tabs) {
        this.tabs = tabs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested models go through writeParcelable, which records each object's class so the
        // constructor can rebuild it with that class's loader.
        dest.writeParcelable(this.matchSample, flags);
        dest.writeParcelable(this.matchSK, flags);
        dest.writeParcelable(this.matchOdds, flags);
        dest.writeParcelable(this.matchFormation, flags);
        dest.writeParcelable(this.matchAnalysis, flags);
        dest.writeString(this.lottery_url);
        dest.writeString(this.soc_url);
        // Live lists use writeTypedList instead, which writes no class name, so the constructor
        // must name MatchLiveModel.CREATOR to read them back.
        dest.writeTypedList(this.matchLiving);
        dest.writeParcelable(this.sample, flags);
        dest.writeTypedList(this.living);
        dest.writeString(this.coverage);
        dest.writeParcelable(this.room, flags);
        dest.writeParcelable(this.tips, flags);
        dest.writeParcelable(this.tabs, flags);
    }

    public MatchDetailModel() {
    }

    /**
     * Reads the fourteen values in the same order writeToParcel writes them. A new field must go
     * in at the same position on both sides, or every later read will decode the wrong bytes.
     */
    protected MatchDetailModel(Parcel in) {
        this.matchSample = in.readParcelable(MatchModel.class.getClassLoader());
        this.matchSK = in.readParcelable(MatchSKModel.class.getClassLoader());
        this.matchOdds = in.readParcelable(MatchOddsModel.class.getClassLoader());
        this.matchFormation = in.readParcelable(MatchFormationModel.class.getClassLoader());
        this.matchAnalysis = in.readParcelable(MatchAnalysisModel.class.getClassLoader());
        this.lottery_url = in.readString();
        this.soc_url = in.readString();
        this.matchLiving = in.createTypedArrayList(MatchLiveModel.CREATOR);
        this.sample = in.readParcelable(MatchModel.class.getClassLoader());
        this.living = in.createTypedArrayList(MatchLiveModel.CREATOR);
        this.coverage = in.readString();
        this.room = in.readParcelable(ChatRoomStateModel.class.getClassLoader());
        this.tips = in.readParcelable(MatchTipsModel.class.getClassLoader());
        this.tabs = in.readParcelable(MatchTabsModel.class.getClassLoader());
    }

    public static final Creator<MatchDetailModel> CREATOR = new Creator<MatchDetailModel>() {
        @Override
        public MatchDetailModel createFromParcel(Parcel source) {
            return new MatchDetailModel(source);
        }

        @Override
        public MatchDetailModel[] newArray(int size) {
            return new MatchDetailModel[size];
        }
    };
}
