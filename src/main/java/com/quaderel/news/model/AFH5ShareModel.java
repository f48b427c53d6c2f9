/*
 * Carries the fields of one share request, with shareNow starting at true unless set otherwise.
 * SharePlatform lists the lowercase strings the platform field can be compared against.
 */
package com.quaderel.news.model;

/**
 * 功能描述 统一的 h5 分享 model
 */

public class AFH5ShareModel {
    //分享的平台
    public String platform;
    public boolean screenShot;
    //标题
    public String title;
    //描述
    public String description;
    //图片url
    public String picture;
    //跳转url地址
    public String url;
    //是否立即分享
    public boolean shareNow = true;
    public String pictureBase64;
    public int isInvite;

    public interface SharePlatform {
        String WECHAT = "wechat";
        String FACEBOOK = "facebook";
        String TWITTER = "twitter";
        String WHATSAPP = "whatsapp";
        String GOOGLE = "google";
        String SYSTEM = "system";
    }
}
