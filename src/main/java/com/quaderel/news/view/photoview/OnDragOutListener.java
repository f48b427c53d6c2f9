package com.quaderel.news.view.photoview;

/**
 * Told when a picture at its normal size is dragged away far enough to close the viewer.
 */
public interface OnDragOutListener {
    void onDragOut();
}
