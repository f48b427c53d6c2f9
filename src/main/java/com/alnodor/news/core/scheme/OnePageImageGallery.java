/*
 * Opens a one-page image gallery with host one_page_image_gallery; the model, starting index and
 * id travel only as the intent extras MODEL, index and id. toIntent writes them, and readIntent
 * reads them back into this same instance, with missing ints reading as 0.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alnodor.news.core.AppUri;
import com.alnodor.news.core.model.OnePageModel;

public class OnePageImageGallery extends BaseScheme {
    public OnePageModel model;
    public int index;
    public int id;

    @Override
    public BaseScheme parseIntent(Intent intent) {
        return this.readIntent(intent);
    }

    @Override
    protected BaseScheme parseUri(AppUri appUri) {
        return readUri(appUri);
    }

    private OnePageImageGallery(Builder builder) {
        model = builder.model;
        index = builder.index;
        id = builder.id;
    }

    /**
     * Changes and returns the receiver rather than building a new object, as readUri below also
     * does.
     */
    public OnePageImageGallery readIntent(Intent intent) {
        model = intent.getParcelableExtra("MODEL");
        index = intent.getIntExtra("index", 0);
        id = intent.getIntExtra("id", 0);

        return this;
    }

    public Intent toIntent(Context context) {
        if (context == null) return null;
        Intent intent = new AppUri.AppUriBuilder()
                .setHost(getPath())
                .build()
                .resolveIntent(context);
        intent.putExtra("MODEL", model);
        intent.putExtra("index", index);
        intent.putExtra("id", id);

        return intent;
    }

    /**
     * Returns the receiver unchanged; the URI carries none of the gallery's values.
     */
    protected OnePageImageGallery readUri(AppUri appUri) {
        return this;
    }

    @Override
    public @NonNull
    String getPath() {
        return "one_page_image_gallery";
    }

    /**
     * The Builder offers no way to set id, so built instances start with id 0 until the public
     * field is assigned.
     */
    public final static class Builder {
        private OnePageModel model;
        private int index;
        private int id;

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        /**
         * setPosition is an alias for setIndex, and setOnePageModel is an alias for setModel.
         */
        public Builder setPosition(int index) {
            return setIndex(index);
        }

        public Builder setOnePageModel(OnePageModel model) {
            return setModel(model);
        }

        public OnePageImageGallery build() {
            return new OnePageImageGallery(this);
        }

        public Builder setModel(OnePageModel model) {
            this.model = model;
            return this;
        }
    }
}
