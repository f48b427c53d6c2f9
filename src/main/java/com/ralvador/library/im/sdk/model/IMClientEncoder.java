package com.ralvador.library.im.sdk.model;

import android.os.Parcelable;

/**
 * A part of an outgoing frame that writes itself as bytes.
 */
public interface IMClientEncoder extends Parcelable {
    byte[] encode();
}
