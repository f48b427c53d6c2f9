/*
 * Encodes the target as a URI with host other and the id as its single path segment; toIntent
 * writes it and readUri reads it back through Builder into a new instance. The id stays a string,
 * so long digit runs never need numeric parsing.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alnodor.news.core.AppUri;

/**
 * Scheme for miscellaneous screens, selected by a numeric id in the first path segment.
 */

public class Other extends BaseScheme {
    public String id;

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        return readUri(appUri);
    }

    private Other(Builder builder) {
        id = builder.id;
    }

    protected Other readUri(AppUri appUri) {
        if (appUri.pathSegments == null || appUri.pathSegments.isEmpty()) {
            return null;
        }
        String id = appUri.pathSegments.get(0);
        // Unlike OfflineNews, a malformed segment rejects the whole URI: other/abc gives null,
        // while other/7 gives id "7".
        if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id)) {
            return null;
        }
        return new Builder()
                .setId(id)
                .build();
    }

    public Intent toIntent(Context context) {
        if (context == null) return null;
        return new AppUri.AppUriBuilder()
                .setHost(getPath())
                .addPathSegment(id)
                .build()
                .resolveIntent(context);
    }

    @Override
    public @NonNull
    String getPath() {
        return "other";
    }

    public final static class Builder {
        private String id;

        public Other build() {
            return new Other(this);
        }

        /**
         * Non-digit or empty input is ignored, leaving id null on a fresh Builder.
         */
        public Builder setId(String id) {
            if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                this.id = id;
            }
            return this;
        }
    }
}
