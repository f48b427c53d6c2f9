/*
 * Links to the avatar picker, which has no path segments or query values. parseUri ignores the
 * link's contents and returns a fresh instance, and toIntent resolves the bare avatar_pick host.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;

/**
 * Picking a new avatar picture: af://avatar_pick, no values.
 */
public class AvatarPickScheme extends BaseScheme {
    @Override
    public String getPath() {
        return "avatar_pick";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        return new AvatarPickScheme();
    }

    @Override
    public Intent toIntent(Context context) {
        if (context == null) return null;
        return uriBuilder().build().resolveIntent(context);
    }
}
