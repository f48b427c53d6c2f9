package com.ralvador.library.im.sdk.model.client;

/**
 * Type 18: receipt for a received message that asked for feedback.
 */
public class ReceiveClientModel extends JsonClientModel {
    public String aid;
    public String msgId;

    public ReceiveClientModel setAid(String aid) {
        this.aid = aid;
        return this;
    }

    public ReceiveClientModel setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }
}
