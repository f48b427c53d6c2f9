package com.ralvador.ads.sdk.event;

/**
 * Posted on the EventBus when ads are to be hidden (ads removed or an ad-free period started).
 */
public class AdsEvent {
}
