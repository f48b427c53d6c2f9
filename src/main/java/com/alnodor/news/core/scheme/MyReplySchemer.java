/*
 * Maps the own-replies link, which carries no values, to a fresh scheme and back. parseUri ignores
 * the link's contents, and toIntent resolves the bare path or returns null without a context.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;

/**
 * The user's own replies: af://my_reply, no values.
 */
public class MyReplySchemer extends BaseScheme {
    @Override
    public String getPath() {
        return "my_reply";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        return new MyReplySchemer();
    }

    @Override
    public Intent toIntent(Context context) {
        if (context == null) return null;
        return uriBuilder().build().resolveIntent(context);
    }
}
