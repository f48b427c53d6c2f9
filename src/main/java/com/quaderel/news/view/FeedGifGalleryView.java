package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;

import com.quaderel.news.model.gson.NewsGsonModel;

/**
 * The GIF card of the followed feed: the news list's GIF card, without a tab or position.
 */
public class FeedGifGalleryView extends NewsGifGalleryView {

    public FeedGifGalleryView(Context context) {
        super(context);
    }

    public FeedGifGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(NewsGsonModel model) {
        setData(model, 0, 0);
    }
}
