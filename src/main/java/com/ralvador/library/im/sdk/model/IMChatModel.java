/*
 * Parcelable holder for a chat's message list, chat model, typing strings and status flags.
 * writeToParcel and the Parcel constructor handle the same fields in the same order, so any new
 * field must go at the same position in both.
 */
package com.ralvador.library.im.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.library.im.sdk.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class IMChatModel implements Parcelable {

    public List<IMMessage> mMessages;
    public DataModel.ChatModel mChatModel;
    public List<String> typing;
    public long v1;
    public boolean fol;
    public boolean mute;
    public int unread;
    public int rt;

    public IMChatModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.mMessages);
        dest.writeParcelable(this.mChatModel, flags);
        dest.writeStringList(this.typing);
        dest.writeLong(this.v1);
        // Booleans travel as one byte, 1 or 0, and are read back as true for any nonzero byte.
        dest.writeByte(this.fol ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mute ? (byte) 1 : (byte) 0);
        dest.writeInt(this.unread);
        dest.writeInt(this.rt);
    }

    protected IMChatModel(Parcel in) {
        // readList fills an existing list, so a fresh ArrayList is created first; IMMessage's
        // class loader lets its elements be rebuilt.
        this.mMessages = new ArrayList<IMMessage>();
        in.readList(this.mMessages, IMMessage.class.getClassLoader());
        this.mChatModel = in.readParcelable(DataModel.ChatModel.class.getClassLoader());
        this.typing = in.createStringArrayList();
        this.v1 = in.readLong();
        this.fol = in.readByte() != 0;
        this.mute = in.readByte() != 0;
        this.unread = in.readInt();
        this.rt = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<IMChatModel> CREATOR = new Parcelable.Creator<IMChatModel>() {
        @Override
        public IMChatModel createFromParcel(Parcel source) {
            return new IMChatModel(source);
        }

        @Override
        public IMChatModel[] newArray(int size) {
            return new IMChatModel[size];
        }
    };
}
