package com.ralvador.library.im.sdk.model.server;

/**
 * Type 13: auth result with the client's aid and the gateway to log in to.
 */
public class AuthServerModel extends JsonServerModel {
    public String aid;
    public String host;
    public int port;
}
