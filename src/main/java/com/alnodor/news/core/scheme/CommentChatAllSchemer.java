/*
 * Links to the list of all discussions with no values. parseUri ignores the link and returns a new
 * instance, and toIntent resolves the bare all_discussions host.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;

/**
 * All discussions: af://all_discussions, no values.
 */
public class CommentChatAllSchemer extends BaseScheme {
    @Override
    public String getPath() {
        return "all_discussions";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        return new CommentChatAllSchemer();
    }

    @Override
    public Intent toIntent(Context context) {
        if (context == null) return null;
        return uriBuilder().build().resolveIntent(context);
    }
}
