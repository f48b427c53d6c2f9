package com.ralvador.ads.sdk.base;

/**
 * Told when an ad view has stayed attached for over a minute.
 */
public interface AdsAttachListener {
    void onItemAttachOverOneMinute();
}
