package com.xiao.nicevideoplayer;

import java.util.Map;

/**
 * What a controller asks of the player it drives.
 */
public interface INiceVideoPlayer {

    void setUp(String url, Map<String, String> headers);

    void start();

    /**
     * Starts and seeks to position (ms) once prepared.
     */
    void start(long position);

    void restart();

    void pause();

    void seekTo(long pos);

    boolean isIdle();

    boolean isBufferingPlaying();

    boolean isBufferingPaused();

    boolean isPlaying();

    boolean isPaused();

    boolean isError();

    boolean isCompleted();

    boolean isFullScreen();

    boolean isTinyWindow();

    boolean isNormal();

    long getDuration();

    long getCurrentPosition();

    int getBufferPercentage();

    void enterFullScreen();

    boolean exitFullScreen();

    boolean exitTinyWindow();

    /**
     * Frees the media player only; the view keeps its mode and controller.
     */
    void releasePlayer();

    void release();
}
