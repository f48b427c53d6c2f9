/*
 * Represents one chat-studio message decoded from the JSON body of a MessageModel. parse turns the
 * envelope's message text into this type with fastjson, then copies the envelope's timestamp and
 * id onto it. The result can also cross a Parcel, carrying an optional nested ImageEntity.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

public class ChatStudioMessageModel implements Parcelable {
    /**
     * The type constants are 1, 2 and 0. A type left unset or absent from the JSON stays 0, which
     * equals TYPE_NORMAL.
     */
    public final static int TYPE_BEGIN = 1;
    public final static int TYPE_LIVING = 2;
    public final static int TYPE_NORMAL = 0;
    public long message_id;
    public String url;
    public String text;
    public long timestamp;
    public int type;
    public boolean state;
    public ImageEntity image;

    public void setMessageId(long message_id) {
        this.message_id = message_id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setImage(ImageEntity image) {
        this.image = image;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns null for a null message, a null or empty body, or a body that fastjson rejects with
     * a JSONException. Example: a body {"type":2,"text":"hi"} with envelope timestamp 1000 and id
     * 7 yields type 2, text "hi", timestamp 1000 and message_id 7.
     */
    public static ChatStudioMessageModel parse(MessageModel message) {
        if (message == null) return null;
        if (TextUtils.isEmpty(message.message)) return null;
        try {
            ChatStudioMessageModel model = JSON.parseObject(message.message, ChatStudioMessageModel.class);
            // These setters run after parsing, so the envelope's timestamp and id replace any
            // same-named values in the JSON body.
            model.setTimestamp(message.timestamp);
            model.setMessageId(message.messageId);
            return model;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The layout is timestamp, type, text, state, image, url, message_id. The Parcel constructor reads the
     * same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timestamp);
        dest.writeInt(this.type);
        dest.writeString(this.text);
        // The boolean is written as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.state ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.image, flags);
        dest.writeString(this.url);
        dest.writeLong(this.message_id);
    }

    public ChatStudioMessageModel() {

    }

    /**
     * Builds a message with only its type set. text, url and image stay null, and the numbers stay
     * 0.
     */
    public ChatStudioMessageModel(int type) {
        this.type = type;
    }

    protected ChatStudioMessageModel(Parcel in) {
        this.timestamp = in.readLong();
        this.type = in.readInt();
        this.text = in.readString();
        this.state = in.readByte() != 0;
        // A null image written by writeParcelable comes back as null.
        this.image = in.readParcelable(ImageEntity.class.getClassLoader());
        this.url = in.readString();
        this.message_id = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ChatStudioMessageModel> CREATOR = new Parcelable.Creator<ChatStudioMessageModel>() {
        @Override
        public ChatStudioMessageModel createFromParcel(Parcel source) {
            return new ChatStudioMessageModel(source);
        }

        @Override
        public ChatStudioMessageModel[] newArray(int size) {
            return new ChatStudioMessageModel[size];
        }
    };

    /**
     * Image metadata: full url, width, height, a type string and a thumbnail url, parceled in that
     * order.
     */
    public static class ImageEntity implements Parcelable {
        public String url;
        public int width;
        public int height;
        public String type;
        public String thumb_url;

        public ImageEntity() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeString(this.type);
            dest.writeString(this.thumb_url);
        }

        /**
         * Reads the five values in the same order that writeToParcel writes them.
         */
        protected ImageEntity(Parcel in) {
            this.url = in.readString();
            this.width = in.readInt();
            this.height = in.readInt();
            this.type = in.readString();
            this.thumb_url = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<ImageEntity> CREATOR = new Parcelable.Creator<ImageEntity>() {
            @Override
            public ImageEntity createFromParcel(Parcel source) {
                return new ImageEntity(source);
            }

            @Override
            public ImageEntity[] newArray(int size) {
                return new ImageEntity[size];
            }
        };
    }
}
