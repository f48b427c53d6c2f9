package com.ralvador.ads.sdk.event;

/**
 * Posted when the ad-free time is over, so the news tabs offer the free trial again.
 */
public class AdsVipEvent {
}
