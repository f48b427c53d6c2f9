/*
 * Opens a one-page detail screen with host one_page_detail. The page model, id and position travel
 * only as the intent extras ONE_PAGE_MODEL, ID and POSITION. toIntent writes them, and readIntent
 * reads them into the instance the base parseIntent returns. Position uses -1 for unset in both
 * Builder and readIntent, while id falls back to 0.
 */
package com.alnodor.news.core.scheme;

import android.content.Context;
import android.content.Intent;

import com.alnodor.news.core.AppUri;
import com.alnodor.news.core.model.OnePageModel;

public class OnePageDetail extends BaseScheme {
    public OnePageModel onePage;
    public int id, position;

    @Override
    public BaseScheme parseIntent(Intent intent) {
        return this.readIntent(intent);
    }

    @Override
    public BaseScheme parseUri(AppUri appUri) {
        return readUri(appUri);
    }

    private OnePageDetail(Builder builder) {
        onePage = builder.onePage;
        id = builder.id;
        position = builder.position;
    }

    public Intent toIntent(Context context) {
        if (context == null) return null;
        Intent intent = new AppUri.AppUriBuilder()
                .setHost(getPath())
                .build()
                .resolveIntent(context);
        intent.putExtra("ONE_PAGE_MODEL", onePage);
        intent.putExtra("ID", id);
        intent.putExtra("POSITION", position);

        return intent;
    }

    /**
     * URI parsing yields a new default instance: null model, id 0, and position -1 from the
     * Builder default.
     */
    public OnePageDetail readUri(AppUri uri) {
        return new Builder().build();
    }

    public OnePageDetail readIntent(Intent intent) {
        // Requires the base parseIntent to return a non-null OnePageDetail; otherwise the cast or
        // the field writes throw.
        OnePageDetail onePageDetail = (OnePageDetail) super.parseIntent(intent);
        onePageDetail.onePage = intent.getParcelableExtra("ONE_PAGE_MODEL");
        onePageDetail.id = intent.getIntExtra("ID", 0);
        onePageDetail.position = intent.getIntExtra("POSITION", -1);
        return onePageDetail;
    }

    @Override
    public String getPath() {
        return "one_page_detail";
    }

    public final static class Builder {
        /**
         * Defaults to -1 so a detail built without a position matches one read from an intent that
         * lacks the POSITION extra.
         */
        private int position = -1;
        private OnePageModel onePage;
        private int id;

        public Builder setOnePage(OnePageModel onePage) {
            this.onePage = onePage;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        /**
         * setOnePageModel and setModel are aliases that forward to setOnePage.
         */
        public Builder setOnePageModel(OnePageModel onePage) {
            return setOnePage(onePage);
        }

        public Builder setModel(OnePageModel onePage) {
            return setOnePage(onePage);
        }

        public OnePageDetail build() {
            return new OnePageDetail(this);
        }
    }
}
