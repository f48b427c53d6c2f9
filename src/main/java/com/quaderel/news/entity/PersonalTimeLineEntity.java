package com.quaderel.news.entity;

import java.util.List;

/**
 * A page of a user's timeline, with the user's id and name and the next page's url.
 */
public class PersonalTimeLineEntity {
    public long id;
    public String username;
    public String next;
    public List<TimeLineListEntity> timeline;

    public String getNext() {
        return next;
    }
}
