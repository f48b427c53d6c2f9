package com.ralvador.library.im.sdk.model.server;

import com.ralvador.library.im.sdk.model.MessageBodyModel;

/**
 * Type 19: a message from the server, either a reply to a command (msgId is the command's) or a
 * push.
 */
public class ReceiveServerModel extends JsonServerModel {
    public String msgId;
    public int feedback;
    public MessageBodyModel msgData;
}
