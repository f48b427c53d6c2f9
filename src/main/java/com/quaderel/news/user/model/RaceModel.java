package com.quaderel.news.user.model;

/**
 * Answer of /app/kwas/join: code 0 with data, or a message.
 */
public class RaceModel {
    public int code;
    public String msg;
    public RaceEntryModel data;
}
