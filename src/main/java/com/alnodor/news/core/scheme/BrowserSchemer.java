/*
 * Builds and reads the browser link. parseUri copies the url and page_type query values unchanged,
 * and toIntent writes them back but needs a url to do so.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

/**
 * A page in the plain in-app browser: af://browser?url=..&page_type=..
 * page_type "fake_news" shows the page as a news article.
 */
public class BrowserSchemer extends BaseScheme {
    public String url;
    public String pageType;

    @Override
    public String getPath() {
        return "browser";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        // Unlike the schemers keyed by a path segment, this parse never returns null, so a link
        // with no url still parses. toIntent is the step that refuses an empty url.
        BrowserSchemer s = new BrowserSchemer();
        s.url = readString(appUri, "url");
        s.pageType = readString(appUri, "page_type");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // An empty url gives null, so a parsed link without one cannot be reopened.
        if (context == null || TextUtils.isEmpty(url)) return null;
        return uriBuilder()
                .addEncodedParam("url", url, true)
                .addParam("page_type", pageType)
                .build()
                .resolveIntent(context);
    }

    /**
     * The builder sets the url and page type. build returns the same instance each time, so a
     * setter called later changes schemers that were already built.
     */
    public static final class VideoPlaySchemeBuilder {
        private final BrowserSchemer s = new BrowserSchemer();

        public VideoPlaySchemeBuilder setUrl(String url) {
            s.url = url;
            return this;
        }

        public VideoPlaySchemeBuilder setPageType(String pageType) {
            s.pageType = pageType;
            return this;
        }

        public BrowserSchemer build() {
            return s;
        }
    }
}
