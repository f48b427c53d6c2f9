/*
 * Describes an in-app web page link and turns it into an Intent. parseUri reads each query
 * parameter into a new instance. toIntent writes the same fields back onto a link from uriBuilder
 * and resolves that link against a context. Builder fills one instance through chained setters and
 * hands that same instance out from build(). The fields are public, so code that has an instance
 * can also set them directly.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

/**
 * An in-app web page: af://web?url=..&title=..&id=..&template=..&title_color=..
 * id marks the article as read; template names a local page template; title_color is "#rrggbb".
 */
public class WebSchemer extends BaseScheme {
    /**
     * The only field toIntent requires: when url is null or empty, toIntent returns null, whatever
     * the other fields hold.
     */
    public String url;
    public String title;
    public String id;
    /**
     * Read from and written to the query parameter "template", not "templateName", on both the
     * parse and the Intent side.
     */
    public String templateName;
    /**
     * Carried in "title_color". Builder sets it through setTitleBarColor, not a setter named after
     * the field.
     */
    public String titleColor;
    public String sourceUrl;
    public String tag;

    @Override
    public String getPath() {
        return "web";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        // Parses into a new instance, so the object that parseUri is called on keeps its own
        // fields.
        WebSchemer s = new WebSchemer();
        s.url = readString(appUri, "url");
        s.title = readString(appUri, "title");
        s.id = readString(appUri, "id");
        s.templateName = readString(appUri, "template");
        s.titleColor = readString(appUri, "title_color");
        s.sourceUrl = readString(appUri, "source_url");
        s.tag = readString(appUri, "tag");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // Callers must check for a null result. A missing context or an empty url yields no Intent
        // rather than an exception.
        if (context == null || TextUtils.isEmpty(url)) return null;
        // url, title, title_color and source_url go through addEncodedParam with true, while id,
        // template and tag go through addParam. Each name here must match the one parseUri reads,
        // or a value is lost on the round trip.
        return uriBuilder()
                .addEncodedParam("url", url, true)
                .addEncodedParam("title", title, true)
                .addParam("id", id)
                .addParam("template", templateName)
                .addEncodedParam("title_color", titleColor, true)
                .addEncodedParam("source_url", sourceUrl, true)
                .addParam("tag", tag)
                .build()
                .resolveIntent(context);
    }

    public static class Builder {
        /**
         * The one instance that every setter changes and build() returns. Calling build() twice
         * gives the same object, and a setter called after build() changes the object already
         * handed out.
         */
        protected final WebSchemer s = new WebSchemer();

        public Builder setUrl(String url) {
            s.url = url;
            return this;
        }

        /**
         * url and title are aliases of setUrl and setTitle, and end in the same field.
         */
        public Builder url(String url) {
            return setUrl(url);
        }

        public Builder setTitle(String title) {
            s.title = title;
            return this;
        }

        public Builder title(String title) {
            return setTitle(title);
        }

        public Builder setId(String id) {
            s.id = id;
            return this;
        }

        public Builder setTemplateName(String templateName) {
            s.templateName = templateName;
            return this;
        }

        public Builder setTitleBarColor(String titleColor) {
            s.titleColor = titleColor;
            return this;
        }

        public Builder setSourceUrl(String sourceUrl) {
            s.sourceUrl = sourceUrl;
            return this;
        }

        /**
         * A page to open when url is empty.
         */
        public Builder setFallbackUrl(String fallbackUrl) {
            // Order matters. The fallback is taken only if url is still empty at this call, so
            // call it after setUrl. If it is called first, a later setUrl("a") overwrites the
            // fallback with "a".
            if (TextUtils.isEmpty(s.url)) s.url = fallbackUrl;
            return this;
        }

        public Builder setTag(String tag) {
            s.tag = tag;
            return this;
        }

        public Builder setTag(int tag) {
            // Stored as text through String.valueOf, so setTag(7) keeps "7".
            return setTag(String.valueOf(tag));
        }

        public WebSchemer build() {
            return s;
        }
    }
}
