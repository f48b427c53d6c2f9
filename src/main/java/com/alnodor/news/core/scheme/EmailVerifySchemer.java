/*
 * Maps the e-mail verification link to two values and back. parseUri reads bind and from off the
 * query, toIntent writes them back under the same keys, and Builder fills one instance for build
 * to return.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;

/**
 * Verifying (binding) the user's e-mail: af://email_verify?bind=1&from=<screen number>
 */
public class EmailVerifySchemer extends BaseScheme {
    public boolean bind;
    public int from;

    @Override
    public String getPath() {
        return "email_verify";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        EmailVerifySchemer s = new EmailVerifySchemer();
        s.bind = readBoolean(appUri, "bind");
        // from is 0 when the link does not carry it.
        s.from = readInt(appUri, "from", 0);
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // No id is needed here, so only a missing context gives null.
        if (context == null) return null;
        return uriBuilder().addParam("bind", bind).addParam("from", from).build().resolveIntent(context);
    }

    public static final class Builder {
        private final EmailVerifySchemer s = new EmailVerifySchemer();

        public Builder setBind(boolean bind) {
            s.bind = bind;
            return this;
        }

        public Builder setFrom(int from) {
            s.from = from;
            return this;
        }

        public EmailVerifySchemer build() {
            return s;
        }
    }
}
