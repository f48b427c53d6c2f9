package com.alnodor.news.core.event;

/**
 * The match (by its relate id) whose favourite state changed.
 */
public class FavoriteChangedEvent {
    public String id;

    public FavoriteChangedEvent(String id) {
        this.id = id;
    }
}
