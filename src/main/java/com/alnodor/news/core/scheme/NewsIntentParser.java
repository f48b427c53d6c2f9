package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;
import com.quaderel.news.model.gson.NewsGsonModel;

/**
 * The video gallery of an article: af://video_gallery, the article as the extra "news_model".
 */
public class NewsIntentParser extends BaseScheme {
    public NewsGsonModel newsModel;

    @Override
    public String getPath() {
        return "video_gallery";
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        return new NewsIntentParser();
    }

    @Override
    public BaseScheme parseIntent(Intent intent) {
        NewsIntentParser s = (NewsIntentParser) super.parseIntent(intent);
        if (s != null) s.newsModel = intent.getParcelableExtra("news_model");
        return s;
    }

    @Override
    public Intent toIntent(Context context) {
        if (context == null || newsModel == null) return null;
        Intent intent = uriBuilder().build().resolveIntent(context);
        if (intent != null) intent.putExtra("news_model", newsModel);
        return intent;
    }

    public static final class Builder {
        private final NewsIntentParser s = new NewsIntentParser();

        public Builder setNewsModel(NewsGsonModel newsModel) {
            s.newsModel = newsModel;
            return this;
        }

        public NewsIntentParser build() {
            return s;
        }
    }
}
