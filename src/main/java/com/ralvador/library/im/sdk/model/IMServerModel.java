/*
 * Incoming frame: decode reads the header from the buffer, hands it to the injected content
 * builder to choose a body decoder, and lets that decoder read the body from the same buffer. The
 * no-arg constructor leaves builder, header and content null, which is the form
 * IMDataConsumerThread's close uses as a queue wake-up item.
 */
package com.ralvador.library.im.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.mina.core.buffer.IoBuffer;
import com.ralvador.library.im.sdk.IMHeader;

public class IMServerModel implements IMClientDecoder {

    public IMHeader header;
    public IMClientDecoder content;

    /**
     * Set only by the one-argument constructor; decode dereferences it, so models made by the
     * other constructors cannot decode.
     */
    private IMServerMessageContentBuilder builder;

    public IMServerModel() {
    }

    public IMServerModel(IMServerMessageContentBuilder builder) {
        this.builder = builder;
    }

    @Override
    public String toString() {
        return String.format("[size=%d,flag=%d,msgType=%d,serialNo=%d\n" +
                        "content=%s]",
                header.getSize(),
                header.getFlag(),
                header.getMsgType(),
                header.getSerialNo(),
                content != null ? content.toString() : "null"
        );
    }

    @Override
    public IMServerModel decode(IoBuffer in) {
        header = new IMHeader.Builder().decode(in).build();
        content = builder.build(header);
        // A null result leaves the body bytes unread by this model.
        if (content != null) {
            content.decode(in);
        }
        return this;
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

    /**
     * The content builder is not parcelled, so a model rebuilt here has none.
     */
    protected IMServerModel(Parcel in) {
        this.header = in.readParcelable(IMHeader.class.getClassLoader());
        this.content = in.readParcelable(IMClientDecoder.class.getClassLoader());
    }

    public static final Parcelable.Creator<IMServerModel> CREATOR = new Parcelable.Creator<IMServerModel>() {
        @Override
        public IMServerModel createFromParcel(Parcel source) {
            return new IMServerModel(source);
        }

        @Override
        public IMServerModel[] newArray(int size) {
            return new IMServerModel[size];
        }
    };

    public interface IMServerMessageContentBuilder {
        IMClientDecoder build(IMHeader header);
    }

}
