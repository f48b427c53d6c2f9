/*
 * Carries a single jump flag for the login-info screen as a query parameter on a URI with host
 * login_info; toIntent writes it and readUri reads it back under the same key into a fresh
 * instance.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alnodor.news.core.AppUri;

public class LoginInfo extends BaseScheme {
    public boolean jump;

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        return readUri(appUri);
    }

    private LoginInfo(Builder builder) {
        jump = builder.jump;
    }

    /**
     * A fresh instance is returned, so the receiver's own jump is left untouched.
     */
    protected LoginInfo readUri(AppUri appUri) {
        return new Builder()
                .setJump(super.readBoolean(appUri, "jump"))
                .build();
    }

    public Intent toIntent(Context context) {
        if (context == null) return null;
        return new AppUri.AppUriBuilder()
                .setHost(getPath())
                .addParam("jump", jump)
                .build()
                .resolveIntent(context);
    }

    @Override
    public @NonNull String getPath() {
        return "login_info";
    }

    public final static class Builder {
        private boolean jump;

        /**
         * Alias for setJump; the flag travels under the key jump whatever name the caller uses.
         */
        public Builder setProgressVisible(boolean jump) {
            return setJump(jump);
        }

        public LoginInfo build() {
            return new LoginInfo(this);
        }

        public Builder setJump(boolean jump) {
            this.jump = jump;
            return this;
        }
    }
}
