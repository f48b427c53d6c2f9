package com.ralvador.ads.sdk.event;

/**
 * Posted on the EventBus when the remove-ads purchase goes through: the ad slots hide.
 */
public class AdFreeEvent {
}
