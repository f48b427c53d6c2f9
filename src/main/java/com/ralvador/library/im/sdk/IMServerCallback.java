package com.ralvador.library.im.sdk;

import com.ralvador.library.im.sdk.model.IMServerModel;

/**
 * Takes the server's reply to a message, matched by its msgId.
 */
public interface IMServerCallback {
    void callback(IMServerModel serverModel);
}
