package com.ralvador.library.im.sdk.model.client;

import com.ralvador.library.im.sdk.model.MessageBodyModel;

/**
 * Type 21: a conversation command (join, leave, text, poll, register); feedback 1 asks for the
 * send result.
 */
public class SendClientModel extends JsonClientModel {
    public int feedback;
    public MessageBodyModel msgData;
    public String msgId;

    public SendClientModel setFeedback(int feedback) {
        this.feedback = feedback;
        return this;
    }

    public SendClientModel setMsgData(MessageBodyModel msgData) {
        this.msgData = msgData;
        return this;
    }

    public SendClientModel setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }
}
