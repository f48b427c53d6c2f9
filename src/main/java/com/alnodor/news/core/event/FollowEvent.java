package com.alnodor.news.core.event;

/**
 * Type 0 carries the new following count, any other type the followers count.
 */
public class FollowEvent {
    public int type;
    public int count;

    public FollowEvent(int type, int count) {
        this.type = type;
        this.count = count;
    }
}
