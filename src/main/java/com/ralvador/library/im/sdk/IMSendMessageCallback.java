package com.ralvador.library.im.sdk;

/**
 * Result of a sent text, by its msgId.
 */
public interface IMSendMessageCallback {
    void onSuccess(String msgId);

    void onFailed(String msgId);
}
