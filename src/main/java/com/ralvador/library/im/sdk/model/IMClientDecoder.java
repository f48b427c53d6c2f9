package com.ralvador.library.im.sdk.model;

import android.os.Parcelable;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * A part of an incoming frame that reads itself from the buffer's position.
 */
public interface IMClientDecoder extends Parcelable {
    IMClientDecoder decode(IoBuffer in);
}
