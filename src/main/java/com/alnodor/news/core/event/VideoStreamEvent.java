package com.alnodor.news.core.event;

/**
 * A stream to play in the match page's player: its type, source page and stream url.
 */
public class VideoStreamEvent {
    public String type;
    public String src;
    public String stream;

    public VideoStreamEvent(String type, String src, String stream) {
        this.type = type;
        this.src = src;
        this.stream = stream;
    }
}
