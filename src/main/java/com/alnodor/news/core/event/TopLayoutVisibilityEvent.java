package com.alnodor.news.core.event;

/**
 * Type 1 hides the match page's top bar and tabs (full screen), 0 shows them.
 */
public class TopLayoutVisibilityEvent {
    public int type;

    public TopLayoutVisibilityEvent(int type) {
        this.type = type;
    }
}
