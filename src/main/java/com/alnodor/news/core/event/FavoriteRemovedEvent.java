package com.alnodor.news.core.event;

/**
 * The match (by its relate id) taken off the favourites.
 */
public class FavoriteRemovedEvent {
    public String id;

    public FavoriteRemovedEvent(String id) {
        this.id = id;
    }
}
