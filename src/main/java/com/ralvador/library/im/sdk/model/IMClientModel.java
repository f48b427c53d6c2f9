/*
 * Outgoing frame made of a header and an encodable content body. encode serialises the body first
 * so its length can be stored in the header, then joins the header bytes and the body into one
 * array. The model can also travel in a Parcel and is assembled through a Builder.
 */
package com.ralvador.library.im.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvador.library.im.sdk.IMHeader;

import java.nio.ByteBuffer;

public class IMClientModel implements IMClientEncoder, Parcelable {

    public IMHeader header;
    public IMClientEncoder content;

    public IMClientModel() {
    }

    public void setHeader(IMHeader header) {
        this.header = header;
    }

    public void setContent(IMClientEncoder content) {
        this.content = content;
    }

    @Override
    public byte[] encode() {
        // Both header and content must be set, or this throws NullPointerException; the body is
        // encoded before the header because the header carries the body size.
        byte[] body = content.encode();
        header.setSize(body.length);

        byte[] headerByte = header.encode();
        // E.g. a 20-byte body after a header of h bytes yields an h + 20 byte array with the
        // header first.
        int totalSize = headerByte.length + body.length;

        return ByteBuffer.allocate(totalSize)
                .put(headerByte)
                .put(body)
                .array();
    }

    @Override
    public String toString() {
        // Needs header to be set; content may be null and prints as null.
        return String.format("[flag=%d,msgType=%d,serialNo=%d\n" +
                        "content=%s]",
                header.getFlag(),
                header.getMsgType(),
                header.getSerialNo(),
                content != null ? content.toString() : "null"
        );

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.header, flags);
        dest.writeParcelable(this.content, flags);
    }

    protected IMClientModel(Parcel in) {
        this.header = in.readParcelable(IMHeader.class.getClassLoader());
        this.content = in.readParcelable(IMClientEncoder.class.getClassLoader());
    }

    public static final Creator<IMClientModel> CREATOR = new Creator<IMClientModel>() {
        @Override
        public IMClientModel createFromParcel(Parcel source) {
            return new IMClientModel(source);
        }

        @Override
        public IMClientModel[] newArray(int size) {
            return new IMClientModel[size];
        }
    };

    public static final class Builder {
        private IMClientModel mIMClientMessage = new IMClientModel();

        public Builder header(IMHeader header) {
            mIMClientMessage.setHeader(header);
            return this;
        }

        public Builder content(IMClientEncoder body) {
            mIMClientMessage.setContent(body);
            return this;
        }

        /**
         * Returns the Builder's single instance, so further setter calls keep changing the same
         * model.
         */
        public IMClientModel build() {
            return mIMClientMessage;
        }
    }

}
