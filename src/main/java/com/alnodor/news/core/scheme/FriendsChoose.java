/*
 * Maps the friend-choosing screen to a parameterless URI with host friends_choose; readUri
 * discards its argument and returns a new instance, and toIntent returns null for a null context.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;

public class FriendsChoose extends BaseScheme {
    @Override
    public BaseScheme parseUri(AppUri uri) {
        return readUri(uri);
    }

    public Intent toIntent(Context context) {
        if (context == null) return null;
        return new AppUri.AppUriBuilder()
                .setHost(getPath())
                .build()
                .resolveIntent(context);
    }

    public FriendsChoose readUri(AppUri uri) {
        return new FriendsChoose();
    }

    @Override
    public String getPath() {
        return "friends_choose";
    }
}
