package com.alnodor.news.core.event;

import com.quaderel.news.model.ThumbModel;

import java.util.List;

/**
 * The pictures picked in the album, under both names the receiving screens read.
 */
public class ImageSelectedEvent {
    public List<ThumbModel> thumbs;
    public List<ThumbModel> thumbModels;

    public ImageSelectedEvent(List<ThumbModel> thumbs) {
        this.thumbs = thumbs;
        this.thumbModels = thumbs;
    }
}
