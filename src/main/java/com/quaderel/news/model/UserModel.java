package com.quaderel.news.model;

import com.quaderel.news.entity.UserEntity;

/**
 * Reply of sign-in and registration: the user.
 */
public class UserModel {
    public UserEntity user;

    public UserEntity getUser() {
        return user;
    }
}
