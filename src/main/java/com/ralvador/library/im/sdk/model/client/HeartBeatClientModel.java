/*
 * Holds the aid and appId sent with a heartbeat; the setters chain by returning this, and the JSON
 * encoding is inherited.
 */
package com.ralvador.library.im.sdk.model.client;

/**
 * Type 16: heartbeat.
 */
public class HeartBeatClientModel extends JsonClientModel {
    public String aid;
    public int appId;

    public HeartBeatClientModel setAid(String aid) {
        this.aid = aid;
        return this;
    }

    public HeartBeatClientModel setAppId(int appId) {
        this.appId = appId;
        return this;
    }
}
