package com.ralvador.library.im.sdk.model.server;

/**
 * Type 17: heartbeat reply; heartBeatTime is the next interval in seconds.
 */
public class HeartBeatServerModel extends JsonServerModel {
    public int heartBeatTime;
}
