/*
 * Holds a default tab string and a list of TabsModel entries, and passes them through a Parcel
 * with the string written first and the list second, the same order the Parcel constructor reads
 * them back.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MatchTabsModel implements Parcelable {

    private String tabs_default;

    private java.util.List<TabsModel> list;

    public MatchTabsModel() {

    }

    public String getTabs_default() {
        return tabs_default;
    }

    public void setTabs_default(String tabs_default) {
        this.tabs_default = tabs_default;
    }

    public java.util.List<TabsModel> getList() {
        return list;
    }

    public void setList(java.util.List<TabsModel> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tabs_default);
        // The list is written as a typed list, so the constructor rebuilds it with
        // TabsModel.CREATOR and gets a new ArrayList rather than the original List instance.
        dest.writeTypedList(this.list);
    }

    protected MatchTabsModel(Parcel in) {
        this.tabs_default = in.readString();
        this.list = in.createTypedArrayList(TabsModel.CREATOR);
    }

    public static final Creator<MatchTabsModel> CREATOR = new Creator<MatchTabsModel>() {
        @Override
        public MatchTabsModel createFromParcel(Parcel source) {
            return new MatchTabsModel(source);
        }

        @Override
        public MatchTabsModel[] newArray(int size) {
            return new MatchTabsModel[size];
        }
    };
}
