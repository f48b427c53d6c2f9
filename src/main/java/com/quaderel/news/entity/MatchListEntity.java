package com.quaderel.news.entity;

import java.util.List;

/**
 * One page of a match tab: the matches as the server sends them (list), the same list with date
 * head rows added by the presenter (matchList), and the links of the earlier / later pages.
 */
public class MatchListEntity {
    public List<MatchEntity> list;
    public List<MatchEntity> matchList;
    public String prev;
    public String next;

    /** The date of the page before (prev). */
    public String getPrevDate() {
        return prev;
    }

    /** The date of the page after (next). */
    public String getNextDate() {
        return next;
    }
}
