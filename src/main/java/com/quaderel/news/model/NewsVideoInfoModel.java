/*
 * Carries the playable video of a news item through a Parcel. writeToParcel writes seven fields,
 * and the Parcel constructor reads them back in the same order through CREATOR.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The playable video of a news item; android_mode "player" plays it in the app.
 */
public class NewsVideoInfoModel implements Parcelable {
    public String real_video_url;
    public String thumb;
    public String video_cover;
    /**
     * The duration is kept twice: as display text here and as whole seconds in video_duration_sec.
     * Nothing in this class keeps the two in step.
     */
    public String video_duration;
    public int video_duration_sec;
    public String video_size;
    public String android_mode;

    public NewsVideoInfoModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.real_video_url);
        dest.writeString(this.thumb);
        dest.writeString(this.video_cover);
        dest.writeString(this.video_duration);
        // This is the only int among the strings. It must keep this position in both writeToParcel
        // and the constructor, or every later string read would shift.
        dest.writeInt(this.video_duration_sec);
        dest.writeString(this.video_size);
        dest.writeString(this.android_mode);
    }

    protected NewsVideoInfoModel(Parcel in) {
        this.real_video_url = in.readString();
        this.thumb = in.readString();
        this.video_cover = in.readString();
        this.video_duration = in.readString();
        this.video_duration_sec = in.readInt();
        this.video_size = in.readString();
        this.android_mode = in.readString();
    }

    public static final Creator<NewsVideoInfoModel> CREATOR = new Creator<NewsVideoInfoModel>() {
        @Override
        public NewsVideoInfoModel createFromParcel(Parcel source) {
            return new NewsVideoInfoModel(source);
        }

        @Override
        public NewsVideoInfoModel[] newArray(int size) {
            return new NewsVideoInfoModel[size];
        }
    };
}
