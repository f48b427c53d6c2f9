/*
 * Opens a news image gallery for one news item. The URI has only the host news_image_gallery, and
 * the item and starting index travel as intent extras under NEWS_MODEL and index. toIntent writes
 * them and readIntent reads them back into this same instance, so both sides must keep those keys.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.quaderel.news.model.gson.NewsGsonModel;
import com.alnodor.news.core.AppUri;

public class NewsImageGallery extends BaseScheme {
    public NewsGsonModel newsModel;
    public int index;

    @Override
    public BaseScheme parseIntent(Intent intent) {
        return this.readIntent(intent);
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        return readUri(appUri);
    }

    private NewsImageGallery(Builder builder) {
        newsModel = builder.newsModel;
        index = builder.index;
    }

    /**
     * A missing index extra reads as 0; this method changes and returns the receiver.
     */
    public NewsImageGallery readIntent(Intent intent) {
        newsModel = intent.getParcelableExtra("NEWS_MODEL");
        index = intent.getIntExtra("index", 0);

        return this;
    }

    public Intent toIntent(Context context) {
        if (context == null) return null;
        Intent intent = new AppUri.AppUriBuilder()
                .setHost(getPath())
                .build()
                .resolveIntent(context);
        intent.putExtra("NEWS_MODEL", newsModel);
        intent.putExtra("index", index);

        return intent;
    }

    /**
     * Returns the receiver as is, since the URI carries none of the gallery's data.
     */
    protected NewsImageGallery readUri(AppUri appUri) {
        return this;
    }

    @Override
    public @NonNull
    String getPath() {
        return "news_image_gallery";
    }

    public final static class Builder {
        private NewsGsonModel newsModel;
        private int index;

        /**
         * Builder fields start at null and 0, so an unset index opens at 0, the same as the
         * readIntent default.
         */
        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public NewsImageGallery build() {
            return new NewsImageGallery(this);
        }

        public Builder setNewsModel(NewsGsonModel newsModel) {
            this.newsModel = newsModel;
            return this;
        }
    }
}
