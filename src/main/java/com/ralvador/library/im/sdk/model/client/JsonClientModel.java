/*
 * Turns a message body into bytes by serializing the object's fields to JSON with fastjson and
 * encoding that text as UTF-8; the Parcel form writes the same JSON string.
 */
package com.ralvador.library.im.sdk.model.client;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.ralvador.library.im.sdk.model.IMClientEncoder;

import java.nio.charset.StandardCharsets;

/**
 * A message body sent as the UTF-8 JSON of its fields.
 */
public abstract class JsonClientModel implements IMClientEncoder {

    @Override
    public byte[] encode() {
        // encode() goes through toString(), so a subclass that overrides toString() changes the
        // bytes sent.
        return toString().getBytes(StandardCharsets.UTF_8);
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
