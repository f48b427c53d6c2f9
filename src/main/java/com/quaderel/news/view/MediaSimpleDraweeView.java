/*
 * Shows one media item as a picture: setMediaModel keeps the model and loads it at once, and
 * refresh can load the same model again later. Only a gif model turns on auto-play; image and
 * video models both load their url as a still picture.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image view of a feed's media: a picture, a gif (played) or a video's cover.
 */
public class MediaSimpleDraweeView extends UnifyImageView {

    private MediaModel mMediaModel;

    public MediaSimpleDraweeView(Context context) {
        super(context);
    }

    public MediaSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Setting the model always triggers a load, so a caller needs no separate refresh call after
     * it.
     */
    public void setMediaModel(MediaModel model) {
        mMediaModel = model;
        refresh();
    }

    /**
     * Loads the media's picture again.
     */
    public void refresh() {
        // With no model yet there is nothing to load, and the current picture is left as it is.
        if (mMediaModel == null) {
            return;
        }
        // The auto-play flag is set for each load before the url is given.
        setAutoPlayGif(mMediaModel.type == MediaModel.TYPE_GIF);
        setImageURI(mMediaModel.url);
    }

    public static class MediaModel {
        public static final int TYPE_IMAGE = 1;
        public static final int TYPE_GIF = 2;
        public static final int TYPE_VIDEO = 3;

        public String url;
        public int type;

        public MediaModel(String url, int type) {
            this.url = url;
            this.type = type;
        }
    }
}
