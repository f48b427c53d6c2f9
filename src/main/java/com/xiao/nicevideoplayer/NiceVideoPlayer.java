/*
 * Plays a video url in a FrameLayout: a black inner container holds a TextureView for the picture
 * and the controller on top, and that container is the piece moved into the activity's content
 * view for full screen and back. start() from idle registers this view with
 * NiceVideoPlayerManager, creates the MediaPlayer and TextureView and opens the url
 * asynchronously; the MediaPlayer listeners then drive the state through setState(), which passes
 * each state to the controller. setUp() must come before start(), and a controller should be set
 * before start() so it hears every state. release() saves the position, returns to normal mode and
 * frees the player and surfaces.
 */
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.Map;

/**
 * A video view on Android's MediaPlayer: a TextureView for the picture and a controller laid
 * over it. Play states run -1 (error), 0 (idle), 1 (preparing), 2 (prepared), 3 (playing),
 * 4 (paused), 5 (buffering while playing), 6 (buffering while paused), 7 (completed); modes are
 * 10 (normal), 11 (full screen), 12 (tiny window). Each change is handed to the controller.
 */
public class NiceVideoPlayer extends FrameLayout implements INiceVideoPlayer, TextureView.SurfaceTextureListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;
    public static final int MODE_TINY_WINDOW = 12;

    /**
     * Current play state, one of the STATE_ constants; changed through setState() so the
     * controller is told, except where releasePlayer() and continuePlay() assign it directly.
     */
    private int mCurrentState = STATE_IDLE;
    private int mCurrentMode = MODE_NORMAL;

    private Context mContext;
    /**
     * The inner layout that holds the picture and the controller; full screen moves this view to
     * another parent while this FrameLayout stays in place.
     */
    private FrameLayout mContainer;
    private TextureView mTextureView;
    private NiceVideoPlayerController mController;
    /**
     * Kept across view moves so a recreated TextureView can be given the same texture back in
     * onSurfaceTextureAvailable.
     */
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    private String mUrl;
    private Map<String, String> mHeaders;
    private int mBufferPercentage;
    /**
     * True by default, so start() resumes from the url's saved position unless this is turned off.
     */
    private boolean mContinueFromLastPosition = true;
    /**
     * One-shot seek target in ms for the next prepare; 0 means none, and onPrepared clears it
     * after use.
     */
    private long mSkipToPosition;
    /**
     * Stored even with no MediaPlayer, so openMediaPlayer() applies it to a player created later.
     */
    private boolean mSilence;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mContainer = new FrameLayout(mContext);
        mContainer.setBackgroundColor(Color.BLACK);
        // The container fills this view; the picture and controller go into it, not into this view
        // directly.
        addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only stores the source; it is read when openMediaPlayer() runs, from start() in idle or from
     * restart() after completion or error.
     */
    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
        mHeaders = headers;
    }

    public String getCurrentUrl() {
        return mUrl;
    }

    /**
     * Takes any earlier controller out of the container, resets the new one and links it back to
     * this player before laying it over the picture.
     */
    public void setController(NiceVideoPlayerController controller) {
        mContainer.removeView(mController);
        mController = controller;
        mController.reset();
        mController.setNiceVideoPlayer(this);
        mContainer.addView(mController, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public NiceVideoPlayerController getController() {
        return mController;
    }

    /**
     * Whether start() picks up at the position saved when this url last stopped.
     */
    public void continueFromLastPosition(boolean continueFromLastPosition) {
        mContinueFromLastPosition = continueFromLastPosition;
    }

    /**
     * Mutes or unmutes the sound; the controller's silence listener hears of it.
     */
    public void setSilence(boolean silence) {
        // The flag is stored first so a later openMediaPlayer() uses it; an existing player gets
        // volume 0 or 1 on both channels at once.
        mSilence = silence;
        if (mMediaPlayer != null) {
            float volume = silence ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
        }
        if (mController != null) {
            mController.onSilenceChanged(silence);
        }
    }

    public boolean isSilence() {
        return mSilence;
    }

    @Override
    public void start() {
        // Only idle starts anything; in any other state the call is logged and ignored, and
        // replaying after completion or error goes through restart().
        if (mCurrentState == STATE_IDLE) {
            // Registering with the manager first lets continuePlay() in another view find this
            // player.
            NiceVideoPlayerManager.getInstance().setCurrentPlayer(this);
            // The MediaPlayer exists before the TextureView is attached, so when the surface
            // arrives in onSurfaceTextureAvailable it can be set on the player at once.
            initMediaPlayer();
            initTextureView();
            addTextureView();
            openMediaPlayer();
        } else {
            PlayerLog.log("start() only works in the idle state", null);
        }
    }

    @Override
    public void start(long position) {
        // Stored for onPrepared, which seeks there after any saved position; if start() is ignored
        // because the state is not idle, the value stays for the next prepare.
        mSkipToPosition = position;
        start();
    }

    @Override
    public void restart() {
        if (mCurrentState == STATE_PAUSED) {
            // Paused resumes into playing; buffering-paused resumes into buffering-playing, and
            // the info listener moves it to playing when buffering ends.
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_BUFFERING_PLAYING);
        } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_ERROR) {
            // After completion or error the same MediaPlayer is reset to its idle state and the
            // url is opened and prepared again.
            mMediaPlayer.reset();
            openMediaPlayer();
        } else {
            // Idle, preparing, prepared, playing and buffering-playing are left alone here; idle
            // needs start().
            PlayerLog.log("restart() does nothing in state " + mCurrentState, null);
        }
    }

    /**
     * Takes over the paused media player of the player that plays now (the same url in another
     * view) and goes on from where it stopped.
     */
    public void continuePlay(NiceVideoPlayer player) {
        // The handover needs a registered current player other than the target that still owns a
        // MediaPlayer; otherwise only player.restart() runs.
        NiceVideoPlayer current = NiceVideoPlayerManager.getInstance().getCurrentPlayer();
        if (current != null && current != player && current.mMediaPlayer != null) {
            // The MediaPlayer and state move to the target and the old view is left idle with no
            // player, so a later releasePlayer() on the old view does not free the shared
            // MediaPlayer.
            player.mMediaPlayer = current.mMediaPlayer;
            player.mUrl = current.mUrl;
            player.mCurrentState = current.mCurrentState;
            current.mMediaPlayer = null;
            current.mCurrentState = STATE_IDLE;
            // Callbacks are rebound to the target's listeners so state changes reach the target's
            // controller and not the old one's.
            player.mMediaPlayer.setOnPreparedListener(player.mOnPreparedListener);
            player.mMediaPlayer.setOnCompletionListener(player.mOnCompletionListener);
            player.mMediaPlayer.setOnErrorListener(player.mOnErrorListener);
            player.mMediaPlayer.setOnInfoListener(player.mOnInfoListener);
            player.mMediaPlayer.setOnBufferingUpdateListener(player.mOnBufferingUpdateListener);
            NiceVideoPlayerManager.getInstance().setPlayerKeepPrevious(player);
            // The target gets its own TextureView, and the moved MediaPlayer is joined to its
            // picture in onSurfaceTextureAvailable.
            player.initTextureView();
            player.addTextureView();
        }
        // What happens next depends on the carried state: paused or buffering-paused resume,
        // completed or error reopen, other states are left as they are.
        player.restart();
    }

    @Override
    public void pause() {
        // Pausing from any other state, including preparing or buffering-paused, does nothing.
        if (mCurrentState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (mCurrentState == STATE_BUFFERING_PLAYING) {
            mMediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    @Override
    public void seekTo(long pos) {
        if (mMediaPlayer != null) {
            // Positions are in ms and cast to int for MediaPlayer.seekTo; without a MediaPlayer
            // the call is ignored.
            mMediaPlayer.seekTo((int) pos);
        }
    }

    @Override
    public boolean isIdle() {
        return mCurrentState == STATE_IDLE;
    }

    public boolean isPreparing() {
        return mCurrentState == STATE_PREPARING;
    }

    @Override
    public boolean isBufferingPlaying() {
        return mCurrentState == STATE_BUFFERING_PLAYING;
    }

    @Override
    public boolean isBufferingPaused() {
        return mCurrentState == STATE_BUFFERING_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return mCurrentState == STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    @Override
    public boolean isError() {
        return mCurrentState == STATE_ERROR;
    }

    @Override
    public boolean isCompleted() {
        return mCurrentState == STATE_COMPLETED;
    }

    @Override
    public boolean isFullScreen() {
        return mCurrentMode == MODE_FULL_SCREEN;
    }

    @Override
    public boolean isTinyWindow() {
        return mCurrentMode == MODE_TINY_WINDOW;
    }

    @Override
    public boolean isNormal() {
        return mCurrentMode == MODE_NORMAL;
    }

    @Override
    public long getDuration() {
        // 0 when there is no MediaPlayer, for example before start() or after releasePlayer().
        return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer != null ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        // Cached from onBufferingUpdate rather than asked of the MediaPlayer.
        return mBufferPercentage;
    }

    private void initMediaPlayer() {
        // Created only when absent, so a MediaPlayer already held by this view is reused;
        // STREAM_MUSIC routes the sound to the media volume.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    private void initTextureView() {
        // One TextureView serves this player for its lifetime; releasePlayer() detaches it but
        // keeps the object.
        if (mTextureView == null) {
            mTextureView = new TextureView(mContext);
            mTextureView.setSurfaceTextureListener(this);
        }
    }

    private void addTextureView() {
        // Removing first keeps addView from failing when the view is already in the container;
        // index 0 puts the picture under the controller.
        mContainer.removeView(mTextureView);
        mContainer.addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The player opens before the picture is ready; the surface joins it when it comes.
        if (mSurfaceTexture == null) {
            mSurfaceTexture = surfaceTexture;
            mSurface = new Surface(mSurfaceTexture);
            if (mMediaPlayer != null) {
                mMediaPlayer.setSurface(mSurface);
            }
        } else {
            // A texture is already kept, so the new TextureView is given it back and shows the
            // same picture, and the MediaPlayer's existing surface stays built on it.
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Kept, so the picture comes back when the view is shown again (full screen, tiny window).
        return mSurfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    private void openMediaPlayer() {
        // The screen stays on from open until completion, error or release.
        mContainer.setKeepScreenOn(true);
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        try {
            mMediaPlayer.setDataSource(mContext.getApplicationContext(), Uri.parse(mUrl), mHeaders);
            // A surface exists only if a texture arrived earlier, as on restart(); otherwise
            // onSurfaceTextureAvailable sets it later.
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            float volume = mSilence ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
            // prepareAsync returns at once and onPrepared or onError carries on, so the state
            // reads preparing until then.
            mMediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            PlayerLog.log("open failed: " + mUrl, e);
            mContainer.setKeepScreenOn(false);
            setState(STATE_ERROR);
        }
    }

    private final MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Prepared is reported first, then playback starts and the state becomes playing in
            // the same callback.
            setState(STATE_PREPARED);
            mp.start();
            // The saved position is applied first and an explicit start(position) overrides it: a
            // saved 30000 with start(5000) seeks to 30000 and then to 5000, ending at 5000.
            if (mContinueFromLastPosition) {
                long savedPosition = PlayerUtils.getPlayPosition(mContext, mUrl);
                if (savedPosition > 0) {
                    mp.seekTo((int) savedPosition);
                }
            }
            if (mSkipToPosition != 0) {
                mp.seekTo((int) mSkipToPosition);
                mSkipToPosition = 0;
            }
            setState(STATE_PLAYING);
        }
    };

    private final MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // The screen may sleep again once playback ends.
            mContainer.setKeepScreenOn(false);
            // A finished video starts from the beginning next time.
            PlayerUtils.savePlayPosition(mContext, mUrl, 0);
            setState(STATE_COMPLETED);
        }
    };

    private final MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // -38 comes from calls made in the wrong state and is not a playback error.
            if (what != -38 && what != Integer.MIN_VALUE && extra != -38 && extra != Integer.MIN_VALUE) {
                // Integer.MIN_VALUE in what or extra is filtered out the same way as -38.
                PlayerLog.log("onError what=" + what + " extra=" + extra, null);
                mContainer.setKeepScreenOn(false);
                setState(STATE_ERROR);
            }
            // Returning true marks the error handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };

    private final MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Rendering start means the first frame is drawn, so the state is set to playing even
            // if it already was.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                setState(STATE_PLAYING);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // Buffering that begins while paused stays a paused variant, so the pause is kept
                // when buffering ends.
                if (mCurrentState == STATE_PAUSED || mCurrentState == STATE_BUFFERING_PAUSED) {
                    setState(STATE_BUFFERING_PAUSED);
                } else {
                    setState(STATE_BUFFERING_PLAYING);
                }
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                // Buffering end returns to the state it interrupted; in any other state it changes
                // nothing.
                if (mCurrentState == STATE_BUFFERING_PLAYING) {
                    setState(STATE_PLAYING);
                } else if (mCurrentState == STATE_BUFFERING_PAUSED) {
                    setState(STATE_PAUSED);
                }
            }
            return true;
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mBufferPercentage = percent;
        }
    };

    /**
     * Every state change the controller should see goes through here; with no controller the
     * change is only stored.
     */
    private void setState(int state) {
        mCurrentState = state;
        if (mController != null) {
            mController.notifyPlayStateChanged(state);
        }
    }

    private void setMode(int mode) {
        mCurrentMode = mode;
        if (mController != null) {
            mController.onPlayModeChanged(mode);
        }
    }

    @Override
    public void enterFullScreen() {
        enterFullScreen(false);
    }

    /**
     * Moves the picture over the whole activity; a vertical video keeps the portrait orientation.
     */
    public void enterFullScreen(boolean isVertical) {
        // Already full screen, or a context with no activity behind it, returns without any
        // change.
        if (mCurrentMode == MODE_FULL_SCREEN) {
            return;
        }
        Activity activity = PlayerUtils.getActivity(mContext);
        if (activity == null) {
            return;
        }
        // The window hides the status bar; landscape is requested unless the video is vertical.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!isVertical) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // android.R.id.content is the activity's content frame, so the container covers the whole
        // layout while this view stays behind empty.
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        moveContainer(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(MODE_FULL_SCREEN);
    }

    @Override
    public boolean exitFullScreen() {
        return exitFullScreen(false);
    }

    /**
     * Returns false outside full screen; the window flag and portrait orientation are restored
     * only if an activity is found, but the container moves back either way.
     */
    public boolean exitFullScreen(boolean isVertical) {
        if (mCurrentMode != MODE_FULL_SCREEN) {
            return false;
        }
        Activity activity = PlayerUtils.getActivity(mContext);
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (!isVertical) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        moveContainer(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(MODE_NORMAL);
        return true;
    }

    @Override
    public boolean exitTinyWindow() {
        // Returns false outside tiny-window mode; otherwise moves the container back into this
        // view like exitFullScreen(), without touching the window.
        if (mCurrentMode != MODE_TINY_WINDOW) {
            return false;
        }
        moveContainer(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(MODE_NORMAL);
        return true;
    }

    private void moveContainer(ViewGroup parent, LayoutParams params) {
        // The container is removed from whatever holds it before being added, since a view can
        // have only one parent.
        ViewGroup oldParent = (ViewGroup) mContainer.getParent();
        if (oldParent != null) {
            oldParent.removeView(mContainer);
        }
        parent.addView(mContainer, params);
    }

    @Override
    public void releasePlayer() {
        mContainer.setKeepScreenOn(false);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The TextureView leaves the container but is kept, so the next start() adds the same
        // object back.
        mContainer.removeView(mTextureView);
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (mSurfaceTexture != null) {
            // The texture is released and dropped, so the next onSurfaceTextureAvailable builds a
            // fresh Surface.
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        // Assigned directly, so the controller is not told; release() resets the controller
        // itself.
        mCurrentState = STATE_IDLE;
    }

    @Override
    public void release() {
        // The position is kept so that a later start() of the same url goes on from it.
        if (isPlaying() || isBufferingPlaying() || isBufferingPaused() || isPaused()) {
            // Any playing, paused or buffering state saves the current position and completed
            // saves 0; idle, preparing, prepared or error leave the stored value untouched.
            PlayerUtils.savePlayPosition(mContext, mUrl, getCurrentPosition());
        } else if (isCompleted()) {
            PlayerUtils.savePlayPosition(mContext, mUrl, 0);
        }
        // Modes are left before freeing so the container is back inside this view; mCurrentMode is
        // forced to normal afterwards in any case.
        if (isFullScreen()) {
            exitFullScreen();
        }
        if (isTinyWindow()) {
            exitTinyWindow();
        }
        mCurrentMode = MODE_NORMAL;
        releasePlayer();
        // The controller is reset and then told of the release only after the player is freed, so
        // it sees an idle view with no MediaPlayer.
        if (mController != null) {
            mController.reset();
            mController.onPlayerRelease();
        }
    }
}
