/*
 * Models a video stream reply: mood, action and tags_pattern strings plus a list of videos, each a
 * news record extended with its own tags_pattern. Both levels are Parcelable. The list is written
 * as a typed list, so each video is rebuilt through VideoStreamNewsModel.CREATOR.
 */
package com.quaderel.news.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaderel.news.model.gson.NewsGsonModel;

import java.util.List;

public class VideoStreamListModel implements Parcelable {
    public String mood;
    public String action;
    public String tags_pattern;
    public List<VideoStreamNewsModel> videos;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mood);
        dest.writeString(this.action);
        dest.writeString(this.tags_pattern);
        // Typed list: on reading, elements are rebuilt with VideoStreamNewsModel.CREATOR, so every
        // element comes back as this subclass.
        dest.writeTypedList(this.videos);
    }

    public VideoStreamListModel() {
    }

    protected VideoStreamListModel(Parcel in) {
        this.mood = in.readString();
        this.action = in.readString();
        this.tags_pattern = in.readString();
        this.videos = in.createTypedArrayList(VideoStreamNewsModel.CREATOR);
    }

    public static final Creator<VideoStreamListModel> CREATOR = new Creator<VideoStreamListModel>() {
        @Override
        public VideoStreamListModel createFromParcel(Parcel source) {
            return new VideoStreamListModel(source);
        }

        @Override
        public VideoStreamListModel[] newArray(int size) {
            return new VideoStreamListModel[size];
        }
    };


    public static class VideoStreamNewsModel extends NewsGsonModel {
        public String tags_pattern;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parent fields go first and tags_pattern is appended after them. This matches the
            // constructor, which calls super(in) before reading tags_pattern; changing the order
            // on either side alone would misread the parent data.
            super.writeToParcel(dest, flags);
            dest.writeString(this.tags_pattern);
        }

        public VideoStreamNewsModel() {
        }

        protected VideoStreamNewsModel(Parcel in) {
            super(in);
            this.tags_pattern = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Declared on the subclass so typed-list reading calls the constructor that also reads
         * tags_pattern.
         */
        public static final Creator<VideoStreamNewsModel> CREATOR = new Creator<VideoStreamNewsModel>() {
            @Override
            public VideoStreamNewsModel createFromParcel(Parcel source) {
                return new VideoStreamNewsModel(source);
            }

            @Override
            public VideoStreamNewsModel[] newArray(int size) {
                return new VideoStreamNewsModel[size];
            }
        };
    }
}
