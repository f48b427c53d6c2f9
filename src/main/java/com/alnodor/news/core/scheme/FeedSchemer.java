/*
 * Maps the link for editing followed subscriptions, which carries no values, to a scheme and back.
 * parseUri ignores the link's contents, and toIntent resolves the bare path.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;

/**
 * Managing the followed teams and channels: af://subscription_edit, no values.
 */
public class FeedSchemer extends BaseScheme {
    @Override
    public String getPath() {
        return "subscription_edit";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        return new FeedSchemer();
    }

    @Override
    public Intent toIntent(Context context) {
        // Only a null context gives null.
        if (context == null) return null;
        return uriBuilder().build().resolveIntent(context);
    }

    /**
     * Each call returns a new empty scheme.
     */
    public static final class TeamSchemeBuilderImpl {
        public FeedSchemer build() {
            return new FeedSchemer();
        }
    }
}
