package com.alnodor.news.core.event;

/**
 * The match whose favourite state changed.
 */
public class FavouriteChangedEvent {
    public long matchId;

    public FavouriteChangedEvent(long matchId) {
        this.matchId = matchId;
    }
}
