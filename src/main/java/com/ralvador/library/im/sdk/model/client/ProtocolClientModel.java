/*
 * Holds the protocol version for the opening handshake message; the setter returns this for
 * chaining.
 */
package com.ralvador.library.im.sdk.model.client;

/**
 * Type 0: opens the auth handshake.
 */
public class ProtocolClientModel extends JsonClientModel {
    public int protocolVersion;

    public ProtocolClientModel setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
        return this;
    }
}
