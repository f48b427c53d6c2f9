/*
 * Process-wide singleton that tracks which video player is current, and optionally a previous one.
 * Pause, restart, full-screen and back-key requests go only to the current player. Replacing the
 * current player through setCurrentPlayer releases the players held before. A separate listener
 * list receives integer state codes through notifyStateChanged.
 */
package com.xiao.nicevideoplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器管理类
 */

public class NiceVideoPlayerManager {
    private static NiceVideoPlayerManager instance;
    private NiceVideoPlayer currentPlayer;
    public boolean enabled = false;
    private List<PlayerStateListener> listeners = new ArrayList<>();
    private NiceVideoPlayer previousPlayer;

    private NiceVideoPlayerManager() {
    }

    /**
     * The instance is created lazily on first use, and synchronization keeps concurrent first
     * calls from creating two instances.
     */
    public static synchronized NiceVideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new NiceVideoPlayerManager();
        }
        return instance;
    }

    public NiceVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Passing the player already held does nothing. Any other value, including null, first
     * releases both the current and the previous player.
     */
    public void setCurrentPlayer(NiceVideoPlayer currentPlayer) {
        if (this.currentPlayer != currentPlayer) {
            release();
            this.currentPlayer = currentPlayer;
        }
    }

    /**
     * The old current player is not released here. It stays as previousPlayer until the next
     * release().
     */
    public void setPlayerKeepPrevious(NiceVideoPlayer currentPlayer) {
        if (this.currentPlayer != currentPlayer) {
            previousPlayer = this.currentPlayer;
            this.currentPlayer = currentPlayer;
        }
    }
    public void pause() {
        // Only a playing or buffering-while-playing player is paused, so calling this on an idle
        // or already paused player is a no-op.
        if (currentPlayer != null && (currentPlayer.isPlaying() || currentPlayer.isBufferingPlaying())) {
            currentPlayer.pause();
        }
    }

    public void restart() {
        if (currentPlayer != null && (currentPlayer.isPaused() || currentPlayer.isBufferingPaused())) {
            currentPlayer.restart();
        }
    }

    public void release() {
        if (currentPlayer != null) {
            currentPlayer.release();
            currentPlayer = null;
        }
        if (previousPlayer != null) {
            previousPlayer.release();
            previousPlayer = null;
        }
    }

    /**
     * 处理返回键
     */
    public boolean handleBackPress() {
        // Full screen is checked before tiny window. The method returns false when there is no
        // player or neither mode is active, which leaves the back press to the caller.
        if (currentPlayer != null) {
            if (currentPlayer.isFullScreen()) {
                return currentPlayer.exitFullScreen();
            }
            if (currentPlayer.isTinyWindow()) {
                return currentPlayer.exitTinyWindow();
            }
        }
        return false;
    }

    /**
     * 进入全屏
     *
     * @param isVertical 横屏\竖屏
     */
    public void enterFullScreen(boolean isVertical) {
        if (currentPlayer == null) return;
        currentPlayer.enterFullScreen(isVertical);
    }

    /**
     * 退出全屏
     *
     * @param isVertical 横屏\竖屏
     */
    public void exitFullScreen(boolean isVertical) {
        if (currentPlayer == null) return;
        currentPlayer.exitFullScreen(isVertical);
    }

    public void addListener(PlayerStateListener mListener) {
        // Duplicates are rejected by equals() through contains().
        if (!listeners.contains(mListener)) {
            listeners.add(mListener);
        }
    }

    public void removeListener(PlayerStateListener mListener) {
        if (listeners.contains(mListener)) {
            listeners.remove(mListener);
        }
    }

    public boolean notifyStateChanged(int newState) {
        // The size is read before dispatch, so the return value tells whether any listener existed
        // when the call began.
        int size = listeners.size();
        PlayerLog.log("listener size:" + size, null);
        dispatchState(newState);
        return size > 0;
    }

    private void dispatchState(int newState){
        // The size is re-read on each pass, so listeners added by a callback are also reached.
        // Null entries are skipped.
        for(int i=0;i<listeners.size();i++){
            if(listeners.get(i) != null){
                listeners.get(i).onPlayerEvent(newState);
            }
        }
    }
    public interface PlayerStateListener {
        void onPlayerEvent(int newState);
    }
}
