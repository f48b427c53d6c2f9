package com.ralvador.library.im.sdk.model.server;

/**
 * Type 22: result of a sent message.
 */
public class SendServerModel extends JsonServerModel {
    public String msgId;
}
