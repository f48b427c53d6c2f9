package com.alnodor.news.core.event;

/**
 * Offline download progress: 0 to 100, or -1 when the run stops; count is the number of articles.
 */
public class DownloadProgressEvent {
    public int progress;
    public int count;
    public boolean finished;

    public DownloadProgressEvent(int progress, int count, boolean finished) {
        this.progress = progress;
        this.count = count;
        this.finished = finished;
    }
}
