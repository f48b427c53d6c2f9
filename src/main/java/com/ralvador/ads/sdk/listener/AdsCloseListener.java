package com.ralvador.ads.sdk.listener;

/**
 * Told when the user closes an ad.
 */
public interface AdsCloseListener {
    void onCloseClick();
}
