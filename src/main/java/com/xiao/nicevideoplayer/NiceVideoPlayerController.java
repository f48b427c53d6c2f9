package com.xiao.nicevideoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The layer over a NiceVideoPlayer that shows its state and takes the user's taps. The player
 * reports play states and modes to it; while playing it refreshes the progress once a second.
 */
public abstract class NiceVideoPlayerController extends FrameLayout {

    /** Told when the controls show or hide. */
    public interface OnControllerVisibilityChangeListener {
        void visible(boolean visible);
    }

    /** Takes over a tap on the start button. */
    public interface StartIconClickListener {
        void onClick();
    }

    /** Told of a tap on the video. */
    public interface VideoClickListener {
        void onVideoClick();
    }

    /**
     * Told of play states (onPlayStateChanged) and of the controls showing
     * (onControlsVisibilityChanged); hasNextVideo() says whether a next video follows, in which
     * case the replay view is not shown.
     */
    public interface ControllerListener {
        void onControlsVisibilityChanged(boolean show);

        void onPlayStateChanged(TxVideoPlayerController controller, int playState);

        boolean hasNextVideo();
    }

    /** Takes a tap on the video's detail area. */
    public interface VideoDetailClickListener {
        void onClick();
    }

    /** Told when the sound is muted or unmuted. */
    public interface VideoSilenceListener {
        void onStateChanged(boolean isSilence);
    }

    private static final long PROGRESS_INTERVAL = 1000;

    protected INiceVideoPlayer mNiceVideoPlayer;
    protected ControllerListener mVideoControllerListener;
    protected VideoSilenceListener mVideoSilenceListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    public NiceVideoPlayerController(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNiceVideoPlayer(INiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    public void setVideoControllerListener(ControllerListener listener) {
        mVideoControllerListener = listener;
    }

    public void setVideoSilenceListener(VideoSilenceListener listener) {
        mVideoSilenceListener = listener;
    }

    /** Plays as a tap on the start button would; the controllers that have the button do it. */
    public void autoPlay() {
    }

    /**
     * Lists play their videos without sound: true mutes the player, whose silence listener hears
     * of it. firstRun is for a controller that also shows a hint on the app's first run.
     */
    public void showSilenceView(boolean show, boolean firstRun) {
        if (mNiceVideoPlayer instanceof NiceVideoPlayer) {
            ((NiceVideoPlayer) mNiceVideoPlayer).setSilence(show);
        }
    }

    public abstract void setTitle(String title);

    public abstract void setImage(int resourceId);

    public abstract ImageView imageView();

    public abstract void setLenght(long length);

    protected abstract void onPlayStateChanged(int playState);

    protected abstract void onPlayModeChanged(int playMode);

    /** Puts the controller back to how it looks before any play. */
    protected abstract void reset();

    protected abstract void updateProgress();

    /** The network changed (0 wifi, 1 mobile, 2 none). */
    protected void onNetWorkStateChanged(int state) {
    }

    protected void onPlayerStart() {
    }

    protected void onPlayerRelease() {
    }

    protected void startDismissTopBottomTimer() {
    }

    void notifyPlayStateChanged(int playState) {
        if (playState == NiceVideoPlayer.STATE_PREPARING) {
            onPlayerStart();
        }
        onPlayStateChanged(playState);
        if (mVideoControllerListener != null && this instanceof TxVideoPlayerController) {
            mVideoControllerListener.onPlayStateChanged((TxVideoPlayerController) this, playState);
        }
    }

    void onSilenceChanged(boolean silence) {
        if (mVideoSilenceListener != null) {
            mVideoSilenceListener.onStateChanged(silence);
        }
    }

    protected void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        mHandler.post(mProgressRunnable);
    }

    protected void cancelUpdateProgressTimer() {
        mHandler.removeCallbacks(mProgressRunnable);
    }
}
