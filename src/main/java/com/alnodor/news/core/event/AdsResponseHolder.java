/*
 * Wraps one AdsResponseModel reference in a public field set by the constructor.
 */
package com.alnodor.news.core.event;

import com.ralvador.ads.sdk.model.AdsResponseModel;

public class AdsResponseHolder {
    public AdsResponseModel ads;


    public AdsResponseHolder(AdsResponseModel ads) {
        this.ads = ads;
    }
}
