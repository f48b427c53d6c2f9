/*
 * Holds the aid and appId sent to log in on the gateway; the setters return this so calls chain,
 * and the JSON encoding is inherited.
 */
package com.ralvador.library.im.sdk.model.client;

/**
 * Type 14: login on the gateway.
 */
public class LoginClientModel extends JsonClientModel {
    public String aid;
    public int appId;

    public LoginClientModel setAid(String aid) {
        this.aid = aid;
        return this;
    }

    public LoginClientModel setAppId(int appId) {
        this.appId = appId;
        return this;
    }
}
