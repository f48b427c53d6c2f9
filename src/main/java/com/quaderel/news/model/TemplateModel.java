/*
 * Parcels as an empty record: neither writeToParcel nor the Parcel constructor touches any data,
 * so each object that CREATOR builds starts and stays without state.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A page template the global config lists; the app reads none of its values.
 */
public class TemplateModel implements Parcelable {

    public TemplateModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Any field added later needs a matching read here, placed at the same position as its write.
     */
    protected TemplateModel(Parcel in) {
    }

    public static final Creator<TemplateModel> CREATOR = new Creator<TemplateModel>() {
        @Override
        public TemplateModel createFromParcel(Parcel source) {
            return new TemplateModel(source);
        }

        @Override
        public TemplateModel[] newArray(int size) {
            return new TemplateModel[size];
        }
    };
}
