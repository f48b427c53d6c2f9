package com.alnodor.news.core.event;

/**
 * Whether the signed-in user follows anyone; false after sign-out.
 */
public class FollowEvent2 {
    public boolean follow;

    public FollowEvent2(boolean follow) {
        this.follow = follow;
    }
}
