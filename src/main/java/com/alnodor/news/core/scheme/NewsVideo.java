/*
 * Encodes a video screen as a URI with host news_video, the video id as first path segment, and
 * offline, url, title and referer as query parameters. toIntent builds that URI and readUri parses
 * it back through Builder into a new instance. The id is kept as a string, so any length of digits
 * is accepted without numeric parsing.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

import java.util.List;
import java.util.Map;

public class NewsVideo extends BaseScheme {
    public String videoId, url, title, referer;
    public boolean offline;

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        return readUri(appUri);
    }

    private NewsVideo(Builder builder) {
        videoId = builder.videoId;
        url = builder.url;
        title = builder.title;
        referer = builder.referer;
        offline = builder.offline;
    }

    public Intent toIntent(Context context) {
        // Without a video id no URI is built and null is returned; the context is not checked.
        if (TextUtils.isEmpty(videoId)) {
            return null;
        }
        return new AppUri.AppUriBuilder()
                .setHost(getPath())
                .addPathSegment(videoId)
                .addParam("offline", offline ? "1" : "0")
                .addEncodedParam("url", url, true)
                .addParam("title", title)
                .addEncodedParam("referer", referer, true)
                .addParam("offline", offline ? "1" : "0")
                .build()
                .resolveIntent(context);
    }

    /**
     * Returns null when the first segment is missing, empty or not all digits, e.g.
     * news_video/abc. news_video/123 with no query returns an instance holding only id 123 and
     * skips the query reads entirely.
     */
    protected NewsVideo readUri(AppUri appUri) {
        Builder builder = new Builder();
        List<String> pathSegments = appUri.pathSegments;
        if (pathSegments == null || pathSegments.isEmpty()) {
            return null;
        }
        String segment = pathSegments.get(0);
        if (TextUtils.isEmpty(segment) || !TextUtils.isDigitsOnly(segment)) {
            return null;
        }
        builder.setVideoId(segment);
        Map<String, String> queryParams = appUri.queryParams;
        if (queryParams == null || queryParams.isEmpty()) {
            return builder.build();
        }
        // Query values are read from the map rather than the AppUri, using the inherited map
        // overloads of readBoolean and readString.
        return builder.setOffline(readBoolean(queryParams, "offline"))
                .setUrl(readString(queryParams, "url"))
                .setTitle(readString(queryParams, "title"))
                .setReferer(readString(queryParams, "referer"))
                .build();
    }

    @Override
    public String getPath() {
        return "news_video";
    }

    public final static class Builder {
        /**
         * Builder strings start null and offline starts false, which is what a query-less URI
         * yields.
         */
        private String videoId, url, title, referer;
        private boolean offline;

        public Builder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setReferer(String referer) {
            this.referer = referer;
            return this;
        }

        public Builder setOffline(boolean offline) {
            this.offline = offline;
            return this;
        }

        public NewsVideo build() {
            return new NewsVideo(this);
        }
    }
}
