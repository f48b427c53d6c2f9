/*
 * Carries the url of a match's analysis tab page as a Parcelable. writeToParcel and the Parcel
 * constructor handle the single string in matching order, and CREATOR is what Parcel and Bundle
 * use to rebuild the object.
 */
package com.alnodor.news.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The page of a match's analysis tab.
 */
public class MatchAnalysisModel implements Parcelable {
    public String url;

    public MatchAnalysisModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null url is written as null and read back as null.
        dest.writeString(this.url);
    }

    protected MatchAnalysisModel(Parcel in) {
        this.url = in.readString();
    }

    public static final Creator<MatchAnalysisModel> CREATOR = new Creator<MatchAnalysisModel>() {
        @Override
        public MatchAnalysisModel createFromParcel(Parcel source) {
            return new MatchAnalysisModel(source);
        }

        @Override
        public MatchAnalysisModel[] newArray(int size) {
            return new MatchAnalysisModel[size];
        }
    };
}
