/*
 * Maps the saved-articles link, which carries no values, to a fresh scheme and back. toIntent
 * resolves the bare path and gives null only for a null context.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;

/**
 * The user's saved articles: af://my_collection, no values.
 */
public class MyCollectionSchemer extends BaseScheme {
    @Override
    public String getPath() {
        return "my_collection";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        return new MyCollectionSchemer();
    }

    @Override
    public Intent toIntent(Context context) {
        if (context == null) return null;
        return uriBuilder().build().resolveIntent(context);
    }
}
