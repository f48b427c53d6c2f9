package com.quaderel.news.entity;

import java.util.List;

/**
 * A page of a match list and the urls of the pages before and after it.
 */
public class MatchListEntity {
    public String prev;
    public String next;
    public List<MatchEntity> list;

    public List<MatchEntity> getMatchList() {
        return list;
    }
}
