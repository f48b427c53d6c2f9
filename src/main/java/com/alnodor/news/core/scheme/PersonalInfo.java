/*
 * Encodes a user profile screen as a URI with host personal_info whose id, username, avatar,
 * introduction and create values are all query parameters. toIntent writes the five fields under
 * their own names. readUri reads them back into a Builder, then fills in a missing id from the
 * username before building a new instance.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alnodor.news.core.AppUri;

public class PersonalInfo extends BaseScheme {
    public String avatar, id, username, create, introduction;

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        return readUri(appUri);
    }

    private PersonalInfo(Builder builder) {
        avatar = builder.avatar;
        id = builder.id;
        username = builder.username;
        create = builder.create;
        introduction = builder.introduction;
    }

    protected PersonalInfo readUri(AppUri appUri) {
        // A URI without any query parameters is rejected with null.
        if (appUri.queryParams == null || appUri.queryParams.isEmpty()) return null;
        PersonalInfo.Builder builder = new Builder();
        builder.setId(readString(appUri, "id"))
                .setUsername(readString(appUri, "username"))
                .setAvatar(readString(appUri, "avatar"))
                .setIntroduction(readString(appUri, "introduction"))
                .setCreate(readString(appUri, "create"))
                .build();
        // With no id but a username, the username becomes the id: "reader" becomes "@reader",
        // while a name already containing @, such as "@reader", is used as is.
        if (TextUtils.isEmpty(builder.id) && !TextUtils.isEmpty(builder.username)) {
            if (builder.username.contains("@")) {
                builder.id = builder.username;
            } else {
                builder.id = "@" + builder.username;
            }
        }
        // With neither id nor username, the id falls back to "0"; a username alone never reaches
        // this branch because the block above already set the id.
        if (TextUtils.isEmpty(builder.id) && TextUtils.isEmpty(builder.username)) {
            builder.id = "0";
        }
        return builder.build();
    }

    public Intent toIntent(Context context) {
        // The context goes straight to resolveIntent, and each of the five values is passed to
        // addParam, whether set or null.
        return new AppUri.AppUriBuilder()
                .setHost(getPath())
                .addParam("id", id)
                .addParam("username", username)
                .addParam("avatar", avatar)
                .addParam("introduction", introduction)
                .addParam("create", create)
                .build()
                .resolveIntent(context);
    }

    @Override
    public @NonNull
    String getPath() {
        return "personal_info";
    }

    public final static class Builder {
        private String avatar, id, username, create, introduction;

        public Builder setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        /**
         * Numeric ids are stored as their decimal string, so setId(42L) and setId("42") give the
         * same id.
         */
        public Builder setId(long id) {
            this.id = String.valueOf(id);
            return this;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }

        public Builder setCreate(String create) {
            this.create = create;
            return this;
        }

        public Builder setIntroduction(String introduction) {
            this.introduction = introduction;
            return this;
        }

        public PersonalInfo build() {
            return new PersonalInfo(this);
        }
    }
}
