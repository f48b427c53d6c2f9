package com.quaderel.news.entity;

/**
 * Reply of the sign-in check: the current user, or an error.
 */
public class UserCheckEntity {
    public UserEntity user;
    public ErrorEntity error;
}
