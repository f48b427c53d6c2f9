/*
 * Encodes a news-set screen as a URI with host news_set, the set's path as first segment, a
 * numeric news type as second segment and an optional title query parameter. toIntent writes that
 * layout and readUri parses it back through Builder into a new instance. The type falls back to 0
 * whenever the second segment is missing or not a usable number. String input is also accepted
 * through parseString.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alnodor.news.core.AppUri;

public class NewsSet extends BaseScheme {
    public String title;
    public String path;
    public int newsType;

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        return readUri(appUri);
    }

    @Override
    public BaseScheme parseString(String str) {
        return readString(str);
    }

    private NewsSet(Builder builder) {
        newsType = builder.newsType;
        title = builder.title;
        path = builder.path;
    }

    /**
     * With no path segments there is nothing to identify the set, so the result is null.
     */
    protected NewsSet readUri(AppUri appUri) {
        if (appUri.pathSegments == null || appUri.pathSegments.isEmpty()) {
            return null;
        }
        String pathSegment = appUri.pathSegments.get(0);
        String type = "0";
        if (appUri.pathSegments.size() > 1) {
            type = appUri.pathSegments.get(1);
            if (TextUtils.isEmpty(type) || !TextUtils.isDigitsOnly(type)) {
                type = "0";
            } else {
                // A digits-only segment can still overflow int, e.g. "99999999999". parseInt then
                // throws and the type falls back to "0", so the value handed to setNewsType always
                // parses.
                try {
                    Integer.parseInt(type);
                } catch (NumberFormatException e) {
                    type = "0";
                }
            }
        }
        String title = null;
        if (appUri.queryParams != null && appUri.queryParams.containsKey("title")) {
            title = appUri.queryParams.get("title");
        }
        return new Builder()
                .setPath(pathSegment)
                .setNewsType(type)
                .setTitle(title)
                .build();
    }

    public Intent toIntent(Context context) {
        if (context == null) return null;
        return new AppUri.AppUriBuilder()
                .setHost(getPath())
                .addPathSegment(path)
                .addPathSegment(String.valueOf(newsType))
                .addParam("title", title)
                .build()
                .resolveIntent(context);
    }

    /**
     * Calls the base parseString through super, so it does not loop back through the parseString
     * override above; the cast requires the base to produce a NewsSet.
     */
    public NewsSet readString(String str) {
        return (NewsSet) super.parseString(str);
    }

    @Override
    public @NonNull
    String getPath() {
        return "news_set";
    }

    public final static class Builder {
        private String title;
        private String path;
        private int newsType;

        public NewsSet build() {
            return new NewsSet(this);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * Non-digit or empty text leaves newsType unchanged, which is 0 on a fresh Builder.
         */
        public Builder setNewsType(String newsType) {
            if (!TextUtils.isEmpty(newsType) && TextUtils.isDigitsOnly(newsType)) {
                this.newsType = Integer.parseInt(newsType);
            }
            return this;
        }
    }
}
