/*
 * Maps the search screen between a link with optional url and title query values and an intent;
 * neither value is required, so parsing always yields an instance and building needs only a
 * context.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;

/**
 * The search screen: af://search, or af://search?url=..&title=.. to show one result page.
 */
public class SearchSchemer extends BaseScheme {
    public String url;
    public String title;

    @Override
    public String getPath() {
        return "search";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        // A plain search link still gives an instance, with url and title left as readString
        // returns them for absent values.
        SearchSchemer s = new SearchSchemer();
        s.url = readString(appUri, "url");
        s.title = readString(appUri, "title");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        if (context == null) return null;
        return uriBuilder()
                .addEncodedParam("url", url, true)
                .addEncodedParam("title", title, true)
                .build()
                .resolveIntent(context);
    }

    public static final class Builder {
        private final SearchSchemer s = new SearchSchemer();

        public Builder url(String url) {
            s.url = url;
            return this;
        }

        public Builder title(String title) {
            s.title = title;
            return this;
        }

        public SearchSchemer build() {
            return s;
        }
    }
}
