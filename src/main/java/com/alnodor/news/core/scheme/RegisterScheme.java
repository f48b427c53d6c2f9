/*
 * Maps the e-mail sign-up screen between a link with one progress flag and an intent, with a
 * Builder that sets that flag.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;

/**
 * Signing up by e-mail: af://register?progress=1 (whether a progress dialog shows while it
 * signs up).
 */
public class RegisterScheme extends BaseScheme {
    public boolean value;

    @Override
    public String getPath() {
        return "register";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        // The link has no required part, so parsing never returns null here, and value is set only
        // from the progress query value.
        RegisterScheme s = new RegisterScheme();
        s.value = readBoolean(appUri, "progress");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        if (context == null) return null;
        // Only a context is needed, and the flag is passed whether it is true or false.
        return uriBuilder().addParam("progress", value).build().resolveIntent(context);
    }

    public static final class Builder {
        private final RegisterScheme s = new RegisterScheme();

        public Builder setProgressVisible(boolean progressVisible) {
            s.value = progressVisible;
            return this;
        }

        public RegisterScheme build() {
            return s;
        }
    }
}
