/*
 * Encodes an offline news item as a URI with host offline_news and its integer id as the only path
 * segment; toIntent writes the id in decimal and readUri reads it back into a new instance.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alnodor.news.core.AppUri;

public class OfflineNews extends BaseScheme {
    public int id;

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        return readUri(appUri);
    }

    private OfflineNews(Builder builder) {
        id = builder.id;
    }

    protected OfflineNews readUri(AppUri appUri) {
        if (appUri.pathSegments == null || appUri.pathSegments.isEmpty()) {
            return null;
        }
        String id = appUri.pathSegments.get(0);
        // Unlike a missing segment, a malformed one does not reject the URI: offline_news/abc
        // gives id 0 while offline_news/42 gives 42.
        if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) {
            id = "0";
        }
        return new Builder()
                .setId(id)
                .build();
    }

    public Intent toIntent(Context context) {
        if (context == null) return null;
        return new AppUri.AppUriBuilder()
                .setHost(getPath())
                .addPathSegment(String.valueOf(id))
                .build()
                .resolveIntent(context);
    }

    @Override
    public @NonNull
    String getPath() {
        return "offline_news";
    }

    public final static class Builder {
        private int id;

        public OfflineNews build() {
            return new OfflineNews(this);
        }

        /**
         * Only non-empty digit strings are applied, and other input keeps the current id, 0 by
         * default. The int overload below sets it directly.
         */
        public Builder setId(String id) {
            if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                this.id = Integer.parseInt(id);
            }
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }
    }
}
