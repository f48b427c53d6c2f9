package com.ralvador.library.im.sdk;

import java.util.List;

/**
 * Result of a history query or poll.
 */
public interface IMMessagesCallback {
    void onSuccess(List<IMMessage> messages);

    void onFailed();
}
