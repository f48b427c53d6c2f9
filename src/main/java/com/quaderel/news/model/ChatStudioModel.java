package com.quaderel.news.model;

/**
 * A live event's chat studio: its chat room, the article it belongs to (relate_id), title, whether
 * it is live (state) and its banner.
 */
public class ChatStudioModel {
    public String relate_id;
    public String title;
    public boolean state;
    public String banner;
    public ChatroomModel chatroom;

    public static class ChatroomModel {
        public int af_room_id;
    }
}
