/*
 * Maps an article's video gallery between a bare link and an intent that carries the article as a
 * parcelable extra.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;
import com.quaderel.news.model.gson.NewsGsonModel;

/**
 * The video gallery of an article: af://video_gallery, the article as the extra "news_model".
 */
public class VideoGallerySchemer extends BaseScheme {
    public NewsGsonModel newsModel;

    @Override
    public String getPath() {
        return "video_gallery";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        // The link holds no path or query data, so every link to this path gives a fresh, empty
        // instance.
        return new VideoGallerySchemer();
    }

    @Override
    public BaseScheme parseIntent(Intent intent) {
        VideoGallerySchemer s = (VideoGallerySchemer) super.parseIntent(intent);
        // The article is read if it is present; parsing does not require it, so newsModel may be
        // null on the receiving side.
        if (s != null) s.newsModel = intent.getParcelableExtra("news_model");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        // Building, unlike parsing, needs the article, and the extra is added only when the link
        // resolved.
        if (context == null || newsModel == null) return null;
        Intent intent = uriBuilder().build().resolveIntent(context);
        if (intent != null) intent.putExtra("news_model", newsModel);
        return intent;
    }

    public static final class Builder {
        private final VideoGallerySchemer s = new VideoGallerySchemer();

        public Builder setNewsModel(NewsGsonModel newsModel) {
            s.newsModel = newsModel;
            return this;
        }

        public VideoGallerySchemer build() {
            return s;
        }
    }
}
