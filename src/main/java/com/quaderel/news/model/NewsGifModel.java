/*
 * Holds a match's goal clips. Each ArchivesEntity is a NewsGsonModel article that also carries the
 * goal minute and an event picture. It parcels the parent's fields first and its own two after
 * them.
 */
package com.quaderel.news.model;

import android.os.Parcel;

import com.quaderel.news.model.gson.NewsGsonModel;

/**
 * Goal clips (gifs) of a match.
 */
public class NewsGifModel {
    public java.util.List<ArchivesEntity> archives;

    /**
     * A goal clip: an article with the minute of the goal (time) and the event's picture.
     */
    public static class ArchivesEntity extends NewsGsonModel {
        public int time;
        public String event_img;

        public ArchivesEntity() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parent's fields go first because the Parcel constructor calls super(in) before
            // it reads time and event_img, so each value is found where it is expected.
            super.writeToParcel(dest, flags);
            dest.writeInt(this.time);
            dest.writeString(this.event_img);
        }

        protected ArchivesEntity(Parcel in) {
            super(in);
            this.time = in.readInt();
            this.event_img = in.readString();
        }

        /**
         * When this CREATOR is used, unparcelling builds an ArchivesEntity with time and event_img
         * filled in, rather than only a parent object.
         */
        public static final Creator<ArchivesEntity> CREATOR = new Creator<ArchivesEntity>() {
            @Override
            public ArchivesEntity createFromParcel(Parcel source) {
                return new ArchivesEntity(source);
            }

            @Override
            public ArchivesEntity[] newArray(int size) {
                return new ArchivesEntity[size];
            }
        };
    }
}
