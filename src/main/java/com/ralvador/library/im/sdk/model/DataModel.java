/*
 * Plain holders for the data of a history or poll reply. MessageModel carries one message with its
 * id, time and raw JSON text. ChatModel is a Room entity stored in chat_article, keyed by chat_id,
 * and can also travel between components as a Parcelable. The nested reply field of
 * MessageBodyModel's command data refers to this class by its full name.
 */
package com.ralvador.library.im.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * The data of a history / poll reply: messages and the chat's state.
 */
public class DataModel {
    public List<MessageModel> msgs;
    public ChatModel chat;
    public int cnt;
    public int max_id;
    public boolean fol;
    public boolean mute;
    public List<String> typing;
    public int unread;
    public int rt;

    /**
     * One message: id, time and its JSON text.
     */
    public static class MessageModel {
        public long id;
        public long tm;
        public String data;
    }

    /**
     * A chat's article and counts, kept in chat_article.
     */
    @Entity(tableName = "chat_article")
    public static class ChatModel implements Parcelable {
        public String title;
        public String timestamp;
        /**
         * Room can store this list only through a TypeConverter, since a List<String> has no
         * column type of its own.
         */
        public List<String> icons;
        public String art_title;
        public String art_thumb;
        public String art_scheme;
        public String art_id;
        public String art_type;
        public int fol_cnt;
        /**
         * As the primary key, chat_id allows at most one row per chat in chat_article.
         */
        @PrimaryKey
        public int chat_id;
        public int max_id;
        public int cnt;

        /**
         * Gives Room a constructor it can use by setting the public fields; the Parcel
         * constructor's argument matches no column.
         */
        public ChatModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order must match the Parcel constructor below; all twelve fields, including
            // the key chat_id, are copied.
            dest.writeString(this.title);
            dest.writeString(this.timestamp);
            dest.writeStringList(this.icons);
            dest.writeString(this.art_title);
            dest.writeString(this.art_thumb);
            dest.writeString(this.art_scheme);
            dest.writeString(this.art_id);
            dest.writeString(this.art_type);
            dest.writeInt(this.fol_cnt);
            dest.writeInt(this.chat_id);
            dest.writeInt(this.max_id);
            dest.writeInt(this.cnt);
        }

        protected ChatModel(Parcel in) {
            this.title = in.readString();
            this.timestamp = in.readString();
            this.icons = in.createStringArrayList();
            this.art_title = in.readString();
            this.art_thumb = in.readString();
            this.art_scheme = in.readString();
            this.art_id = in.readString();
            this.art_type = in.readString();
            this.fol_cnt = in.readInt();
            this.chat_id = in.readInt();
            this.max_id = in.readInt();
            this.cnt = in.readInt();
        }

        public static final Creator<ChatModel> CREATOR = new Creator<ChatModel>() {
            @Override
            public ChatModel createFromParcel(Parcel source) {
                return new ChatModel(source);
            }

            @Override
            public ChatModel[] newArray(int size) {
                return new ChatModel[size];
            }
        };
    }
}
