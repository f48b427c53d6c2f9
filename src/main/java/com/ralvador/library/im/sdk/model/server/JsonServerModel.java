/*
 * Fills a received message body from JSON: decode() takes every byte left in the buffer, reads it
 * as UTF-8 and lets fastjson set the matching fields of this object, then returns that same
 * object. toString() and the Parcel form write the fields back out as JSON.
 */
package com.ralvador.library.im.sdk.model.server;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.ralvador.library.im.sdk.model.IMClientDecoder;

import org.apache.mina.core.buffer.IoBuffer;

import java.nio.charset.StandardCharsets;

/**
 * A message body read from the UTF-8 JSON that fills the rest of its frame.
 */
public abstract class JsonServerModel implements IMClientDecoder {

    @Override
    public IMClientDecoder decode(IoBuffer in) {
        // Reading remaining() bytes leaves the buffer's position at its limit, so any header must
        // already have been read before decode() is called.
        byte[] body = new byte[in.remaining()];
        in.get(body);
        // An empty body is not parsed, so the fields keep their defaults and decode() still
        // returns this.
        if (body.length > 0) {
            DefaultJSONParser parser = new DefaultJSONParser(new String(body, StandardCharsets.UTF_8));
            parser.parseObject(this);
            parser.close();
        }
        return this;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }
}
