/*
 * Holds a list of MatchEntity items in a private field that can only be read through its getter.
 */
package com.quaderel.news.entity;

import java.util.List;

/**
 * A team's fixtures.
 */
public class FixturesMatchListEntity {
    private List<MatchEntity> list;

    public List<MatchEntity> getList() {
        return list;
    }
}
