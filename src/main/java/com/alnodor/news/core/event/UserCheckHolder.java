/*
 * Wraps one UserCheckEntity in a package-private field, so only this package reads it.
 */
package com.alnodor.news.core.event;

import com.quaderel.news.entity.UserCheckEntity;

public class UserCheckHolder {
    UserCheckEntity userCheck;

    public UserCheckHolder(UserCheckEntity userCheck) {
        this.userCheck = userCheck;
    }
}
