/*
 * Holds one message of a conversation and carries it between Android components as a Parcelable.
 * The setters fill it field by field. writeToParcel and the Parcel constructor copy the six fields
 * in the same order.
 */
package com.ralvador.library.im.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chat or push message; content is the message's JSON text.
 */
public class IMMessage implements Parcelable {

    public long msgId;
    public long timestamp;
    public int priority;
    public int msgType;
    public int conversationId;
    public String content;

    public IMMessage() {
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setConversationId(int conversationId) {
        this.conversationId = conversationId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // Leaves out timestamp, priority and msgType, but prints content in full, so a logged
        // message shows its whole JSON text.
        return "IMMessage{msgId=" + msgId + ", conversationId=" + conversationId + ", content=" + content + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: two longs, three ints, then the string;
        // changing only one side scrambles every field read after the change.
        dest.writeLong(this.msgId);
        dest.writeLong(this.timestamp);
        dest.writeInt(this.priority);
        dest.writeInt(this.msgType);
        dest.writeInt(this.conversationId);
        dest.writeString(this.content);
    }

    protected IMMessage(Parcel in) {
        this.msgId = in.readLong();
        this.timestamp = in.readLong();
        this.priority = in.readInt();
        this.msgType = in.readInt();
        this.conversationId = in.readInt();
        this.content = in.readString();
    }

    public static final Creator<IMMessage> CREATOR = new Creator<IMMessage>() {
        @Override
        public IMMessage createFromParcel(Parcel source) {
            return new IMMessage(source);
        }

        @Override
        public IMMessage[] newArray(int size) {
            return new IMMessage[size];
        }
    };
}
