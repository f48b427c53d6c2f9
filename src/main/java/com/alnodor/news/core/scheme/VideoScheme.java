/*
 * Maps the full-screen online video player between a link with the page url, video url, title and
 * type as query values and an intent. Parsing falls back from the page url to the video url and
 * rejects a link that has neither, and building likewise needs at least one of them. The builder's
 * several url setters all set the page url.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alnodor.news.core.AppUri;

/**
 * The full-screen online video player: af://online_video?url=..&video_url=..&title=..&type=..
 * url is the page the player loads; video_url the video itself.
 */
public class VideoScheme extends BaseScheme {
    public String url;
    public String videoUrl;
    public String title;
    public String type;

    @Override
    public String getPath() {
        return "online_video";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        VideoScheme s = new VideoScheme();
        s.url = readString(appUri, "url");
        s.videoUrl = readString(appUri, "video_url");
        s.title = readString(appUri, "title");
        s.type = readString(appUri, "type");
        // The video url stands in for a missing page url: a link with only video_url=v gives url
        // and videoUrl both as v.
        if (TextUtils.isEmpty(s.url)) s.url = s.videoUrl;
        // With neither url present, the link yields null.
        return TextUtils.isEmpty(s.url) ? null : s;
    }

    @Override
    public Intent toIntent(Context context) {
        // Either url is enough, so a scheme built only with setVideoUrl("v") is still written.
        if (context == null || (TextUtils.isEmpty(url) && TextUtils.isEmpty(videoUrl))) return null;
        return uriBuilder()
                .addEncodedParam("url", url, true)
                .addEncodedParam("video_url", videoUrl, true)
                .addEncodedParam("title", title, true)
                .addParam("type", type)
                .build()
                .resolveIntent(context);
    }

    public static class VideoSchemeBuilder {
        protected final VideoScheme s = new VideoScheme();

        public VideoSchemeBuilder setUrl(String url) {
            s.url = url;
            return this;
        }

        /**
         * setSrc, setPageUrl and setWebUrl all set the page url, never the video url.
         */
        public VideoSchemeBuilder setSrc(String src) {
            return setUrl(src);
        }

        public VideoSchemeBuilder setPageUrl(String pageUrl) {
            return setUrl(pageUrl);
        }

        public VideoSchemeBuilder setWebUrl(String webUrl) {
            return setUrl(webUrl);
        }

        public VideoSchemeBuilder setVideoUrl(String videoUrl) {
            s.videoUrl = videoUrl;
            return this;
        }

        public VideoSchemeBuilder setTitle(String title) {
            s.title = title;
            return this;
        }

        public VideoSchemeBuilder setType(String type) {
            s.type = type;
            return this;
        }

        public VideoScheme build() {
            return s;
        }
    }
}
