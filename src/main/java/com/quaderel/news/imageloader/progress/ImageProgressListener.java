package com.quaderel.news.imageloader.progress;

/**
 * Download progress of one image. done is true once the whole body has arrived.
 */
public interface ImageProgressListener {

    void onProgress(boolean done, int percent, long current, long total);
}
