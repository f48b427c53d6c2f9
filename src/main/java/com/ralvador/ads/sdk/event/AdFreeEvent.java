package com.ralvador.ads.sdk.event;

/**
 * Posted on the EventBus when the remove-ads purchase goes through: an AdsEvent, so the ad slots hide.
 */
public class AdFreeEvent extends AdsEvent {
}
