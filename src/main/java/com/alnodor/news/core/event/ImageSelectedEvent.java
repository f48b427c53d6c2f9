package com.alnodor.news.core.event;

import com.quaderel.news.model.ThumbModel;

import java.util.List;

/**
 * The pictures picked in the album.
 */
public class ImageSelectedEvent {
    public List<ThumbModel> thumbs;

    public ImageSelectedEvent(List<ThumbModel> thumbs) {
        this.thumbs = thumbs;
    }
}
