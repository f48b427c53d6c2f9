/*
 * Carries the fields of the auth request; each setter stores one field and returns the same
 * object, so a request can be built in one chained expression, and the inherited encoding turns
 * the public fields into JSON.
 */
package com.ralvador.library.im.sdk.model.client;

/**
 * Type 12: the auth request, answered with the gateway to log in to.
 */
public class AuthClientModel extends JsonClientModel {
    public int appId;
    public int uid;
    public String userAgent;
    public String uuid;
    public String aid;

    public AuthClientModel setAppId(int appId) {
        this.appId = appId;
        return this;
    }

    public AuthClientModel setUid(int uid) {
        this.uid = uid;
        return this;
    }

    public AuthClientModel setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public AuthClientModel setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public AuthClientModel setAid(String aid) {
        this.aid = aid;
        return this;
    }
}
