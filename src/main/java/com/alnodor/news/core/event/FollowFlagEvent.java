package com.alnodor.news.core.event;

/**
 * Whether the signed-in user follows anyone; false after sign-out.
 */
public class FollowFlagEvent {
    public boolean follow;

    public FollowFlagEvent(boolean follow) {
        this.follow = follow;
    }
}
