/*
 * Carries two boolean flags, jump and finish, for the login screen as query parameters on a URI
 * with host login. toIntent writes them under those names and readUri reads them back under the
 * same names into a new instance, so renaming a key on one side breaks the round trip.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alnodor.news.core.AppUri;

public class Login extends BaseScheme {
    public boolean jump, finish;

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        return readUri(appUri);
    }

    private Login(Builder builder) {
        jump = builder.jump;
        finish = builder.finish;
    }

    /**
     * super.readBoolean and readBoolean resolve to the same inherited method here, since Login
     * does not override it.
     */
    protected Login readUri(AppUri appUri) {
        return new Builder()
                .setJump(super.readBoolean(appUri, "jump"))
                .setFinish(readBoolean(appUri, "finish"))
                .build();
    }

    public Intent toIntent(Context context) {
        if (context == null) return null;
        return new AppUri.AppUriBuilder()
                .setHost(getPath())
                .addParam("jump", jump)
                .addParam("finish", finish)
                .build()
                .resolveIntent(context);
    }

    @Override
    public @NonNull String getPath() {
        return "login";
    }

    public final static class Builder {
        private boolean jump, finish;

        /**
         * setCloseAfterLogin and setForceLogin both write finish, and setShowSkip writes jump;
         * whichever call comes last wins.
         */
        public Builder setCloseAfterLogin(boolean finish) {
            return setFinish(finish);
        }

        public Builder setShowSkip(boolean jump) {
            return setJump(jump);
        }

        public Builder setForceLogin(boolean finish) {
            return setFinish(finish);
        }

        public Login build() {
            return new Login(this);
        }

        public Builder setJump(boolean jump) {
            this.jump = jump;
            return this;
        }

        public Builder setFinish(boolean finish) {
            this.finish = finish;
            return this;
        }
    }
}
