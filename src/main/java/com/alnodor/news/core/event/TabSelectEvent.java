package com.alnodor.news.core.event;

/**
 * The tab now selected on the match page.
 */
public class TabSelectEvent {
    public int position;

    public TabSelectEvent(int position) {
        this.position = position;
    }
}
