/*
 * Defines the 12-byte frame header shared by the encoder and the decoder. encode writes the four
 * fields big-endian and narrows flag and msgType to shorts. Builder.decode reads them back from a
 * MINA buffer. The Parcelable methods copy all four fields as ints between components. The decoder
 * relies on size being the first int, so it can peek at the size before a whole frame has arrived.
 */
package com.ralvador.library.im.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.mina.core.buffer.IoBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Frame header, 12 bytes, big-endian: size (int, the body length), flag (short), msgType (short),
 * serialNo (int).
 */
public class IMHeader implements Parcelable {

    /**
     * 4 bytes for size, 2 for flag, 2 for msgType and 4 for serialNo make 12.
     */
    public static final int LENGTH = 12;

    public int size;
    public int flag;
    public int msgType;
    public int serialNo;

    public IMHeader() {
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getFlag() {
        return flag;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(int serialNo) {
        this.serialNo = serialNo;
    }

    public byte[] encode() {
        // The casts keep only the low 16 bits, so a msgType of 70000 goes out as 4464.
        return ByteBuffer.allocate(LENGTH).order(ByteOrder.BIG_ENDIAN)
                .putInt(size)
                .putShort((short) flag)
                .putShort((short) msgType)
                .putInt(serialNo)
                .array();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size);
        dest.writeInt(flag);
        dest.writeInt(msgType);
        dest.writeInt(serialNo);
    }

    /**
     * Reads in writeToParcel's order; here flag and msgType are whole ints, unlike their 16-bit
     * wire form.
     */
    protected IMHeader(Parcel in) {
        size = in.readInt();
        flag = in.readInt();
        msgType = in.readInt();
        serialNo = in.readInt();
    }

    public static final Creator<IMHeader> CREATOR = new Creator<IMHeader>() {
        @Override
        public IMHeader createFromParcel(Parcel source) {
            return new IMHeader(source);
        }

        @Override
        public IMHeader[] newArray(int size) {
            return new IMHeader[size];
        }
    };

    public static final class Builder {
        private final IMHeader mHeader = new IMHeader();

        public Builder flag(int flag) {
            mHeader.flag = flag;
            return this;
        }

        public Builder msgType(int msgType) {
            mHeader.msgType = msgType;
            return this;
        }

        public Builder serialNo(int serialNo) {
            mHeader.serialNo = serialNo;
            return this;
        }

        /**
         * Reads the 12 header bytes from the buffer's position.
         */
        public Builder decode(IoBuffer in) {
            in.order(ByteOrder.BIG_ENDIAN);
            mHeader.size = in.getInt();
            // getShort is signed, so a value above 32767 written by encode comes back negative;
            // for example, 40000 reads as -25536.
            mHeader.flag = in.getShort();
            mHeader.msgType = in.getShort();
            mHeader.serialNo = in.getInt();
            return this;
        }

        public IMHeader build() {
            return mHeader;
        }
    }
}
