package com.alnodor.news.core.event;

import com.quaderel.news.model.ThumbModel;

import java.util.List;

/**
 * The pictures shown in the editor, sent in reply to RequestPicturesEvent.
 */
public class PicturesResultEvent {
    public List<ThumbModel> thumbs;

    public PicturesResultEvent(List<ThumbModel> thumbs) {
        this.thumbs = thumbs;
    }
}
