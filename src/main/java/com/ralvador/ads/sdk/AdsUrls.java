/*
 * Holds the base endpoints for the ad API, static files and tracking as mutable statics. dabUrl
 * ends in a slash because the feedback report appends track/v4? directly.
 */
package com.ralvador.ads.sdk;

public class AdsUrls {

    /**
     * 广告接口
     */
    public static String apiUrl = "http://ads-api.example/";

    /**
     * 静态文件
     */
    public static String staticUrl = "http://ads-static.example/ap-api/default/";

    /**
     * 广告上报
     */
    public static String dabUrl = "http://ads-track.example/";

}
