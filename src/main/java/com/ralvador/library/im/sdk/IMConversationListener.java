/*
 * Callback contract for conversation events: the online user count, received messages one at a
 * time or as a list, and errors given as int codes marked by the ErrorType annotation.
 */
package com.ralvador.library.im.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface IMConversationListener {

    void onUserCountUpdate(int counts);

    void onMessageReceived(IMMessage message);

    void onMessageReceived(List<IMMessage> messages);

    void onError(@ErrorType int errorType);

    /**
     * SOURCE retention drops the annotation at compile time, so it only documents which int codes
     * onError takes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorType {
        int ERROR_TYPE_CONVERSION_CLOSED = 0x1;       // 直播间关闭
        int ERROR_TYPE_CONVERSION_NOT_EXIST = 0x2;    // 直播间不存在
        int ERROR_TYPE_CONVERSION_IS_FILLED = 0x3;    // 直播间已满
        int ERROR_TYPE_CONVERSION_FORBID_SPEAK = 0x4; // 禁言
        int ERROR_TYPE_CONVERSION_NOT_READY = 0x5;    // 直播间未准备好
    }

}
