/*
 * Maps the vertical video stream between a link with a type query value and an intent that carries
 * the first video and, optionally, a page model as parcelable extras. parseUri reads the type,
 * parseIntent adds both extras without requiring either, and toIntent demands the video before it
 * builds. The builder offers two names for each model setter.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;
import com.alnodor.news.core.model.OnePageModel;
import com.quaderel.news.model.gson.NewsGsonModel;

/**
 * The vertical video stream: af://video_stream?type=<tweet|...>. The first video travels as the
 * extra "news_model" and, for a tweet, the tweet as "one_page_model".
 */
public class VideoStreamSchemer extends BaseScheme {
    public NewsGsonModel news;
    public OnePageModel onePage;
    public String type;

    @Override
    public String getPath() {
        return "video_stream";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        VideoStreamSchemer s = new VideoStreamSchemer();
        // Left as readString returns it when the link has no type.
        s.type = readString(appUri, "type");
        return s;
    }

    @Override
    public BaseScheme parseIntent(Intent intent) {
        VideoStreamSchemer s = (VideoStreamSchemer) super.parseIntent(intent);
        if (s != null) {
            s.news = intent.getParcelableExtra("news_model");
            // Parsing keeps the scheme even when either extra is absent, so news and onePage may
            // be null on the receiving side.
            s.onePage = intent.getParcelableExtra("one_page_model");
        }
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // Building needs the video; the page model is optional.
        if (context == null || news == null) return null;
        Intent intent = uriBuilder().addParam("type", type).build().resolveIntent(context);
        // Extras can only be added to a resolved intent, so a link that does not resolve gives
        // null.
        if (intent == null) return null;
        intent.putExtra("news_model", news);
        // Without a page model there is no one_page_model extra at all.
        if (onePage != null) intent.putExtra("one_page_model", onePage);
        return intent;
    }

    public static final class Builder {
        private final VideoStreamSchemer s = new VideoStreamSchemer();

        public Builder setNewsModel(NewsGsonModel news) {
            s.news = news;
            return this;
        }

        public Builder setNews(NewsGsonModel news) {
            return setNewsModel(news);
        }

        public Builder setOnePage(OnePageModel onePage) {
            s.onePage = onePage;
            return this;
        }

        public Builder setOnePageModel(OnePageModel onePage) {
            return setOnePage(onePage);
        }

        public Builder setType(String type) {
            s.type = type;
            return this;
        }

        public VideoStreamSchemer build() {
            return s;
        }
    }
}
