package com.alnodor.news.core.event;

/**
 * Message to show after a purchase attempt; may be empty.
 */
public class PayResultEvent {
    public String message;

    public PayResultEvent(String message) {
        this.message = message;
    }
}
