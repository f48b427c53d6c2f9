/*
 * Stores per-chat read state as a Room row in the chat_state table, keyed by chat_id, and also
 * travels as a Parcelable. It keeps the local read position and id, the highest known local
 * position and id, and the server's highest position and id, all as ints.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "chat_state")
public class ChatStateModel implements Parcelable {
    /**
     * chat_id is the only key column, so the table holds at most one row per chat.
     */
    @PrimaryKey
    public int chat_id;
    public int read_pos;
    public int read_id;
    public int max_pos;
    public int max_id;

    public int server_max_pos;
    public int server_max_id;


    /**
     * Writes seven ints in declaration order, and the Parcel constructor reads them back in the
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.chat_id);
        dest.writeInt(this.read_pos);
        dest.writeInt(this.read_id);
        dest.writeInt(this.max_pos);
        dest.writeInt(this.max_id);
        dest.writeInt(this.server_max_pos);
        dest.writeInt(this.server_max_id);
    }

    public ChatStateModel() {
    }

    protected ChatStateModel(Parcel in) {
        this.chat_id = in.readInt();
        this.read_pos = in.readInt();
        this.read_id = in.readInt();
        this.max_pos = in.readInt();
        this.max_id = in.readInt();
        this.server_max_pos = in.readInt();
        this.server_max_id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChatStateModel> CREATOR = new Parcelable.Creator<ChatStateModel>() {
        @Override
        public ChatStateModel createFromParcel(Parcel source) {
            return new ChatStateModel(source);
        }

        @Override
        public ChatStateModel[] newArray(int size) {
            return new ChatStateModel[size];
        }
    };
}
