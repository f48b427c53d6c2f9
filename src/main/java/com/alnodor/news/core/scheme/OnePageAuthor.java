/*
 * Opens a one-page author screen with host one_page_author, passing the author model and numeric
 * id only as the intent extras AUTHOR_MODEL and ID. toIntent writes those extras. readIntent takes
 * the instance produced by the base parseIntent and fills the same two keys into it.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;
import com.alnodor.news.core.model.OnePageModel;

public class OnePageAuthor extends BaseScheme {
    public OnePageModel.AuthorModel author;
    public int id;

    @Override
    public BaseScheme parseIntent(Intent intent) {
        return this.readIntent(intent);
    }

    @Override
    public BaseScheme parseUri(AppUri appUri) {
        return readUri(appUri);
    }

    private OnePageAuthor(Builder builder) {
        author = builder.author;
        id = builder.id;
    }

    public Intent toIntent(Context context) {
        if (context == null) return null;
        Intent intent = new AppUri.AppUriBuilder()
                .setHost(getPath())
                .build()
                .resolveIntent(context);
        intent.putExtra("AUTHOR_MODEL", author);
        intent.putExtra("ID", id);

        return intent;
    }

    /**
     * The URI carries no data, so this always returns an empty instance with null author and id 0.
     */
    public OnePageAuthor readUri(AppUri uri) {
        return new Builder().build();
    }

    public OnePageAuthor readIntent(Intent intent) {
        // The base result must be a non-null OnePageAuthor: a different type throws on the cast,
        // and null fails on the field writes below. A missing ID extra reads as 0.
        OnePageAuthor onePageAuthor = (OnePageAuthor) super.parseIntent(intent);
        onePageAuthor.author = intent.getParcelableExtra("AUTHOR_MODEL");
        onePageAuthor.id = intent.getIntExtra("ID", 0);

        return onePageAuthor;
    }

    @Override
    public String getPath() {
        return "one_page_author";
    }

    public final static class Builder {
        private OnePageModel.AuthorModel author;
        private int id;

        public Builder setAuthor(OnePageModel.AuthorModel author) {
            this.author = author;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public OnePageAuthor build() {
            return new OnePageAuthor(this);
        }
    }
}
