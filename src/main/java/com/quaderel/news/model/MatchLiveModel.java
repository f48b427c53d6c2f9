/*
 * Parcels a live source: six strings, then the four flags packed into one boolean array, read back
 * in the same order.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A live source of a match's detail: android_play_by says how it plays (resource, webview,
 * top_webview / animation, plugin, browser).
 */
public class MatchLiveModel implements Parcelable {
    public String title;
    public String url;
    public String android_play_by;
    public String android_scheme;
    public String android_plugin;
    // the stream a page resolved, played natively
    public String resource;
    public boolean before_start;
    public boolean click;
    public boolean h5;
    /**
     * Defaults to true for sources built with the no-argument constructor; the Parcel constructor
     * overwrites it with the value that was written.
     */
    public boolean fromServer = true;

    public MatchLiveModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(android_play_by);
        dest.writeString(android_scheme);
        dest.writeString(android_plugin);
        dest.writeString(resource);
        // Packs the four flags into one array in this fixed order: before_start, click, h5,
        // fromServer.
        dest.writeBooleanArray(new boolean[]{before_start, click, h5, fromServer});
    }

    protected MatchLiveModel(Parcel in) {
        title = in.readString();
        url = in.readString();
        android_play_by = in.readString();
        android_scheme = in.readString();
        android_plugin = in.readString();
        resource = in.readString();
        // readBooleanArray needs an array of the written length, 4, and throws on any other size.
        // Adding a flag means growing both arrays and both index lists together.
        boolean[] flags = new boolean[4];
        in.readBooleanArray(flags);
        before_start = flags[0];
        click = flags[1];
        h5 = flags[2];
        fromServer = flags[3];
    }

    public static final Creator<MatchLiveModel> CREATOR = new Creator<MatchLiveModel>() {
        @Override
        public MatchLiveModel createFromParcel(Parcel source) {
            return new MatchLiveModel(source);
        }

        @Override
        public MatchLiveModel[] newArray(int size) {
            return new MatchLiveModel[size];
        }
    };
}
