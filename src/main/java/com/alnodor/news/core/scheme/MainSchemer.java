/*
 * Maps the home-screen link to the tab to show and back. parseUri reads page from the query into
 * pageId, toIntent writes it back under the same key, and Builder sets it on one instance.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;

/**
 * The home screen: af://home?page=<tab>, the tab one of main_news, main_match, main_feed,
 * main_video, main_tips, main_stats.
 */
public class MainSchemer extends BaseScheme {
    public String pageId;

    @Override
    public String getPath() {
        return "home";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        MainSchemer s = new MainSchemer();
        // The value is not checked against the listed tab names; any value, or none, passes
        // straight through.
        s.pageId = readString(appUri, "page");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        if (context == null) return null;
        return uriBuilder().addParam("page", pageId).build().resolveIntent(context);
    }

    public static final class Builder {
        private final MainSchemer s = new MainSchemer();

        public Builder setPage(String pageId) {
            s.pageId = pageId;
            return this;
        }

        public MainSchemer build() {
            return s;
        }
    }
}
