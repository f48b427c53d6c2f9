package com.alnodor.news.core.event;

/**
 * A message to show as a toast.
 */
public class ToastEvent {
    public String message;

    public ToastEvent(String message) {
        this.message = message;
    }
}
