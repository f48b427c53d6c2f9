package com.alnodor.news.core.event;

/**
 * Result of reporting a purchase to the pay server: userId and signature on success, else message.
 */
public class PayNotifyEvent {
    public String tag;
    public String userId;
    public String signature;
    public String message;

    public PayNotifyEvent(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    public PayNotifyEvent(String tag, String userId, String signature) {
        this.tag = tag;
        this.userId = userId;
        this.signature = signature;
    }
}
