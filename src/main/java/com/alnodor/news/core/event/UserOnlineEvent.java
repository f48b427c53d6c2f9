package com.alnodor.news.core.event;

/**
 * Number of users online in the chat room, as text.
 */
public class UserOnlineEvent {
    public String onlineNum;

    public UserOnlineEvent(String onlineNum) {
        this.onlineNum = onlineNum;
    }
}
