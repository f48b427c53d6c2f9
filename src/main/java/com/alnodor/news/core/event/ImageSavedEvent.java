package com.alnodor.news.core.event;

/**
 * Path of the saved image file; empty when saving failed.
 */
public class ImageSavedEvent {
    public String path;

    public ImageSavedEvent() {
    }
}
