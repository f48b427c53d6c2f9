package com.quaderel.news.entity;

/**
 * Reply of a profile request: the user's public profile.
 */
public class ProfileEntity {
    public ProfileUser user;
}
