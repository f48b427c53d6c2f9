/*
 * Maps the feedback screen to a bare URI with host feedback and no parameters; parsing ignores the
 * URI's content and yields a fresh empty instance.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;

public class Feedback extends BaseScheme {
    @Override
    public BaseScheme parseUri(AppUri uri) {
        return readUri(uri);
    }

    public Intent toIntent(Context context) {
        // A null context yields null before any URI is built.
        if (context == null) return null;
        return new AppUri.AppUriBuilder()
                .setHost(getPath())
                .build()
                .resolveIntent(context);
    }

    public Feedback readUri(AppUri uri) {
        return new Builder().build();
    }

    @Override
    public String getPath() {
        return "feedback";
    }

    public final static class Builder {
        public Feedback build() {
            return new Feedback();
        }
    }
}
