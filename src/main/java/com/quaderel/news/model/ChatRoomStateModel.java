/*
 * A Parcelable snapshot of a chat room's state, holding the nested list of other rooms. A Parcel
 * keeps no field names, so writeToParcel and the Parcel constructor must visit the fields in the
 * same order and with the same types. The nested rooms are written with writeParcelable and
 * rebuilt with RoomsModel's class loader, and each room inside them goes through
 * ChatRoomModel.CREATOR.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The chat room of a match or news card: its id, state (1 open, 2 closed), whether its history is
 * shown (logs) and users may speak, the closed message, and the identity a guest speaks as
 * (peer_*).
 */
public class ChatRoomStateModel implements Parcelable {
    public int chatroom_id;
    public int state;
    public boolean logs;
    public boolean speech;
    public String message;
    public long peer_id;
    public String peer_name;
    public String peer_avatar;
    public String peer_white;
    public RoomsModel rooms;

    public ChatRoomStateModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.chatroom_id);
        dest.writeInt(this.state);
        // Booleans travel as one byte, 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte(this.logs ? (byte) 1 : (byte) 0);
        dest.writeByte(this.speech ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        dest.writeLong(this.peer_id);
        dest.writeString(this.peer_name);
        dest.writeString(this.peer_avatar);
        dest.writeString(this.peer_white);
        // writeParcelable records the class name before the object, and a null rooms reads back as
        // null.
        dest.writeParcelable(this.rooms, flags);
    }

    protected ChatRoomStateModel(Parcel in) {
        this.chatroom_id = in.readInt();
        this.state = in.readInt();
        this.logs = in.readByte() != 0;
        this.speech = in.readByte() != 0;
        this.message = in.readString();
        this.peer_id = in.readLong();
        this.peer_name = in.readString();
        this.peer_avatar = in.readString();
        this.peer_white = in.readString();
        // The class loader passed here must be able to load RoomsModel, which is why it is taken
        // from that class.
        this.rooms = in.readParcelable(RoomsModel.class.getClassLoader());
    }

    public static final Creator<ChatRoomStateModel> CREATOR = new Creator<ChatRoomStateModel>() {
        @Override
        public ChatRoomStateModel createFromParcel(Parcel source) {
            return new ChatRoomStateModel(source);
        }

        @Override
        public ChatRoomStateModel[] newArray(int size) {
            return new ChatRoomStateModel[size];
        }
    };

    /**
     * The other rooms of a match and the title over their list.
     */
    public static class RoomsModel implements Parcelable {
        public String tips;
        public ArrayList<ChatRoomModel> list;

        public RoomsModel() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.tips);
            // writeTypedList writes the size and then each item. A null list is written as size
            // -1, which createTypedArrayList turns back into null.
            dest.writeTypedList(this.list);
        }

        protected RoomsModel(Parcel in) {
            this.tips = in.readString();
            // An empty list comes back as an empty ArrayList, not null.
            this.list = in.createTypedArrayList(ChatRoomModel.CREATOR);
        }

        public static final Creator<RoomsModel> CREATOR = new Creator<RoomsModel>() {
            @Override
            public RoomsModel createFromParcel(Parcel source) {
                return new RoomsModel(source);
            }

            @Override
            public RoomsModel[] newArray(int size) {
                return new RoomsModel[size];
            }
        };
    }
}
