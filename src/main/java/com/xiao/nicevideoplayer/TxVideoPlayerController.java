/*
 * Turns the player's state and mode reports into what the controls show, and turns taps and
 * seek-bar drags into player calls. onFinishInflate binds every child view and makes this object
 * their click listener, so it has to run before any setter or state report touches a view; called
 * earlier, those fields are still null. Two timers work side by side: the base class's one-second
 * progress refresh, started at PREPARED and stopped on error, completion or reset, and a
 * five-second countdown that hides the bars while playing. A start from a tap goes through
 * startOnNetwork, which may ask the user before using a mobile network.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The player's standard controls, laid out by R.layout.tx_video_palyer_controller (whose root is
 * this view): a cover with a start button, a top bar with the title, a bottom bar with
 * play/pause, position, seek bar, duration and full screen, and the loading, error and
 * completed views. The controls hide 5 s after playing starts; a tap on the video shows them.
 */
public class TxVideoPlayerController extends NiceVideoPlayerController
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private ImageView mImage;
    private ImageView mCenterStart;
    private View mTop;
    private TextView mTitle;
    private View mBottom;
    private ImageView mRestartPause;
    private TextView mPosition;
    private TextView mDuration;
    private SeekBar mSeek;
    private ImageView mFullScreen;
    private SeekBar mBottomSeek;
    private TextView mLength;
    private View mLoading;
    private TextView mLoadText;
    private View mError;
    private View mCompleted;

    /**
     * Whether the top and bottom bars are shown; a tap on the video flips it, and reset clears it
     * so the next tap shows them.
     */
    private boolean mTopBottomVisible;
    /**
     * When false, a tap on the video no longer toggles the bars, though the video click listener
     * is still told.
     */
    private boolean mTouchEnable = true;
    /**
     * When false, a start on a mobile network skips the confirm dialog and plays at once.
     */
    private boolean mUseDialog = true;
    private int mVideoStyle;
    private String mVideoSize;
    /**
     * Created on first use and then reused, so cancelling and starting it again restarts the same
     * five-second countdown.
     */
    private CountDownTimer mDismissTopBottomCountDownTimer;
    private PlayerConfirmDialog mDialog;

    private StartIconClickListener mStartIconClickListener;
    private OnControllerVisibilityChangeListener mOnControllerVisibillityChange;
    private VideoClickListener mVideoClickListener;
    private VideoDetailClickListener mVideoDetailClickListener;

    public TxVideoPlayerController(Context context) {
        super(context);
    }

    public TxVideoPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The lookups need the inflated children, which exist only from this point on.
        super.onFinishInflate();
        mImage = findViewById(R.id.image);
        mCenterStart = findViewById(R.id.center_start);
        mTop = findViewById(R.id.top);
        mTitle = findViewById(R.id.title);
        mBottom = findViewById(R.id.bottom);
        mRestartPause = findViewById(R.id.restart_or_pause);
        mPosition = findViewById(R.id.position);
        mDuration = findViewById(R.id.duration);
        mSeek = findViewById(R.id.seek);
        mFullScreen = findViewById(R.id.full_screen);
        mBottomSeek = findViewById(R.id.bottom_seek);
        mLength = findViewById(R.id.length);
        mLoading = findViewById(R.id.loading);
        mLoadText = findViewById(R.id.load_text);
        mError = findViewById(R.id.error);
        mCompleted = findViewById(R.id.completed);

        // The cover and the start button lead to the same branch of onClick, so a tap on either
        // starts the video.
        mCenterStart.setOnClickListener(this);
        mImage.setOnClickListener(this);
        mRestartPause.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        // back, retry and replay are not kept in fields, so onClick tells them apart by id rather
        // than by view.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.retry).setOnClickListener(this);
        findViewById(R.id.replay).setOnClickListener(this);
        mSeek.setOnSeekBarChangeListener(this);
        // Taps anywhere else on the controller arrive with v == this and toggle the bars.
        setOnClickListener(this);
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public ImageView imageView() {
        return mImage;
    }

    public void setImage(String url) {
        // A null or empty url leaves the current cover image as it is.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(mImage);
        }
    }

    @Override
    public void setImage(int resourceId) {
        mImage.setImageResource(resourceId);
    }

    @Override
    public void setLenght(long length) {
        // The number is formatted by PlayerUtils.formatTime, the same formatter used for position
        // and duration.
        mLength.setText(PlayerUtils.formatTime(length));
    }

    public void setLenght(String length) {
        mLength.setText(length);
        // An empty text hides the label; reset keeps that choice by checking the label's text
        // again.
        mLength.setVisibility(TextUtils.isEmpty(length) ? GONE : VISIBLE);
    }

    /** The video's size, shown in the mobile-network prompt. */
    public void setSize(String size) {
        mVideoSize = size;
    }

    public void setTouchEnable(boolean enable) {
        mTouchEnable = enable;
    }

    /** Style 1 keeps the title bar hidden outside full screen. */
    public void setVideoStyle(int style) {
        mVideoStyle = style;
    }

    public void useDialog(boolean enable) {
        mUseDialog = enable;
    }

    public void enablePlayClick(boolean enable) {
        // Both views are switched because both lead to the start branch of onClick.
        mCenterStart.setClickable(enable);
        mCenterStart.setEnabled(enable);
        mImage.setClickable(enable);
        mImage.setEnabled(enable);
    }

    public void enableFullScreen(boolean enable) {
        mFullScreen.setVisibility(enable ? VISIBLE : GONE);
    }

    public void hideCenterStartButton() {
        mCenterStart.setVisibility(GONE);
    }

    public void setStartIconClickListener(StartIconClickListener listener) {
        mStartIconClickListener = listener;
    }

    public void setOnControllerVisibillityChange(OnControllerVisibilityChangeListener listener) {
        mOnControllerVisibillityChange = listener;
    }

    public void setVideoClickListener(VideoClickListener listener) {
        mVideoClickListener = listener;
    }

    public void setVideoDetailClickListener(VideoDetailClickListener listener) {
        mVideoDetailClickListener = listener;
    }

    /** Plays as a tap on the start button would. */
    @Override
    public void autoPlay() {
        // Runs through onClick like a real tap, so a start-icon listener or the network check
        // applies here as well.
        mCenterStart.performClick();
    }

    /** Shows the playing state for a player that goes on with another view's media player. */
    public void continuePlay() {
        // No state report comes for a player that is already playing, so the playing look is set
        // by hand: every overlay hidden, the pause icon shown and both timers started.
        mImage.setVisibility(GONE);
        mCenterStart.setVisibility(GONE);
        mLength.setVisibility(GONE);
        mLoading.setVisibility(GONE);
        mError.setVisibility(GONE);
        mCompleted.setVisibility(GONE);
        mRestartPause.setImageResource(R.drawable.nicevideo_pause);
        startUpdateProgressTimer();
        startDismissTopBottomTimer();
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            case NiceVideoPlayer.STATE_IDLE:
                break;
            // The cover stays up under the loading view until PLAYING hides it.
            case NiceVideoPlayer.STATE_PREPARING:
                mImage.setVisibility(VISIBLE);
                mLoading.setVisibility(VISIBLE);
                mLoadText.setText(R.string.nicevideo_preparing);
                mError.setVisibility(GONE);
                mCompleted.setVisibility(GONE);
                mCenterStart.setVisibility(GONE);
                mLength.setVisibility(GONE);
                break;
            case NiceVideoPlayer.STATE_PREPARED:
                // The progress refresh runs from here until an error, completion or reset cancels
                // it, so it goes on through pauses and buffering.
                startUpdateProgressTimer();
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                mImage.setVisibility(GONE);
                mLoading.setVisibility(GONE);
                mRestartPause.setImageResource(R.drawable.nicevideo_pause);
                startDismissTopBottomTimer();
                break;
            case NiceVideoPlayer.STATE_PAUSED:
                mLoading.setVisibility(GONE);
                mRestartPause.setImageResource(R.drawable.nicevideo_play);
                // Cancelling the countdown keeps the bars on screen while paused.
                cancelDismissTopBottomTimer();
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PLAYING:
                mLoading.setVisibility(VISIBLE);
                mLoadText.setText(R.string.nicevideo_buffering);
                mRestartPause.setImageResource(R.drawable.nicevideo_pause);
                startDismissTopBottomTimer();
                break;
            case NiceVideoPlayer.STATE_BUFFERING_PAUSED:
                mLoading.setVisibility(VISIBLE);
                mLoadText.setText(R.string.nicevideo_buffering);
                mRestartPause.setImageResource(R.drawable.nicevideo_play);
                cancelDismissTopBottomTimer();
                break;
            case NiceVideoPlayer.STATE_ERROR:
                cancelUpdateProgressTimer();
                // Hiding the bars also cancels their countdown and tells both visibility
                // listeners.
                setTopBottomVisible(false);
                mLoading.setVisibility(GONE);
                mError.setVisibility(VISIBLE);
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                cancelUpdateProgressTimer();
                setTopBottomVisible(false);
                mImage.setVisibility(VISIBLE);
                // A following video takes the place of the replay view.
                boolean hasNext = mVideoControllerListener != null && mVideoControllerListener.hasNextVideo();
                mCompleted.setVisibility(hasNext ? GONE : VISIBLE);
                break;
        }
    }

    @Override
    protected void onPlayModeChanged(int playMode) {
        mFullScreen.setImageResource(playMode == NiceVideoPlayer.MODE_FULL_SCREEN
                ? R.drawable.nicevideo_shrink : R.drawable.nicevideo_enlarge);
        // Applies the current visibility again so the top bar follows the new mode; with style 1
        // and the bars shown, entering full screen brings the top bar up and leaving it hides the
        // bar again.
        setTopBottomVisible(mTopBottomVisible);
    }

    @Override
    protected void reset() {
        mTopBottomVisible = false;
        cancelUpdateProgressTimer();
        // Both timers are stopped first, so no pending refresh or hide runs against the reset
        // views.
        cancelDismissTopBottomTimer();
        mSeek.setProgress(0);
        mSeek.setSecondaryProgress(0);
        mBottomSeek.setProgress(0);
        mCenterStart.setVisibility(VISIBLE);
        mImage.setVisibility(VISIBLE);
        mBottom.setVisibility(GONE);
        mTop.setVisibility(GONE);
        mBottomSeek.setVisibility(GONE);
        mFullScreen.setImageResource(R.drawable.nicevideo_enlarge);
        // The length label comes back only if a length was set earlier.
        mLength.setVisibility(TextUtils.isEmpty(mLength.getText()) ? GONE : VISIBLE);
        mLoading.setVisibility(GONE);
        mError.setVisibility(GONE);
        mCompleted.setVisibility(GONE);
    }

    @Override
    protected void updateProgress() {
        long position = mNiceVideoPlayer.getCurrentPosition();
        long duration = mNiceVideoPlayer.getDuration();
        // The progress is a percentage of the duration: position 30000 and duration 120000 give
        // 100 * 30000 / 120000 = 25. A duration of 0 or less gives 0 instead of dividing by it.
        int progress = duration > 0 ? (int) (100f * position / duration) : 0;
        // The buffer percentage goes into the same bar as its secondary progress, on the same 0 to
        // 100 scale.
        mSeek.setSecondaryProgress(mNiceVideoPlayer.getBufferPercentage());
        mSeek.setProgress(progress);
        mBottomSeek.setProgress(progress);
        mPosition.setText(PlayerUtils.formatTime(position));
        mDuration.setText(PlayerUtils.formatTime(duration));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v == mCenterStart || v == mImage) {
            // A start-icon listener takes the tap over completely; without one, the player starts
            // only from idle, so a tap on the cover does nothing once playing has begun.
            if (mStartIconClickListener != null) {
                mStartIconClickListener.onClick();
            } else if (mNiceVideoPlayer.isIdle()) {
                startOnNetwork();
            }
        } else if (id == R.id.back) {
            // Back leaves full screen first, then a tiny window; in normal mode it does nothing.
            if (mNiceVideoPlayer.isFullScreen()) {
                mNiceVideoPlayer.exitFullScreen();
            } else if (mNiceVideoPlayer.isTinyWindow()) {
                mNiceVideoPlayer.exitTinyWindow();
            }
        } else if (v == mRestartPause) {
            // The buffering states count as playing or paused, so the button pauses or resumes in
            // them too; in any other state the tap is ignored.
            if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                mNiceVideoPlayer.pause();
            } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
                mNiceVideoPlayer.restart();
            }
        } else if (v == mFullScreen) {
            // Both normal and tiny-window modes go to full screen.
            if (mNiceVideoPlayer.isNormal() || mNiceVideoPlayer.isTinyWindow()) {
                mNiceVideoPlayer.enterFullScreen();
            } else if (mNiceVideoPlayer.isFullScreen()) {
                mNiceVideoPlayer.exitFullScreen();
            }
        } else if (id == R.id.retry || id == R.id.replay) {
            mNiceVideoPlayer.restart();
        } else if (v == this) {
            // The video click listener hears of every tap on the video, before the tap is handled.
            if (mVideoClickListener != null) {
                mVideoClickListener.onVideoClick();
            }
            // Outside full screen a detail listener takes the tap in place of toggling the bars;
            // in full screen the bars are toggled, and only in the four playing or paused states.
            if (mVideoDetailClickListener != null && !mNiceVideoPlayer.isFullScreen()) {
                mVideoDetailClickListener.onClick();
            } else if (mTouchEnable && (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isPaused()
                    || mNiceVideoPlayer.isBufferingPlaying() || mNiceVideoPlayer.isBufferingPaused())) {
                setTopBottomVisible(!mTopBottomVisible);
            }
        }
    }

    /**
     * Starts at once on wifi; on a mobile network only after the user agreed once (or at once
     * when no dialog is used); with no network it says so.
     */
    private void startOnNetwork() {
        int networkType = PlayerUtils.getNetworkType(getContext());
        // Network types follow the base class: 0 wifi, 1 mobile, 2 none.
        if (networkType == 2) {
            PlayerUtils.showToast(getContext(), getContext().getString(R.string.video_player_network_disable_exit));
        } else if (networkType == 1 && mUseDialog && !NiceVideoPlayerManager.getInstance().enabled) {
            mDialog = new PlayerConfirmDialog(getContext(), new PlayerConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirmClick(View v) {
                    NiceVideoPlayerManager.getInstance().enabled = true;
                    mNiceVideoPlayer.start();
                }

                @Override
                public void onCancelClick(View v) {
                }
            });
            mDialog.show();
            // A size of 12MB gives the content the suffix " (12MB)"; with no size nothing is
            // added.
            String size = TextUtils.isEmpty(mVideoSize) ? "" : " (" + mVideoSize + ")";
            mDialog.setContent(getContext().getString(R.string.nicevideo_mobile_network) + size);
            mDialog.setConfirm(getContext().getString(R.string.nicevideo_continue));
            mDialog.setCancel(getContext().getString(R.string.nicevideo_cancel));
        } else {
            // Reached on wifi, on a network type other than 1 or 2, or on mobile when the dialog
            // is off or the user already agreed.
            mNiceVideoPlayer.start();
        }
    }

    private void setTopBottomVisible(boolean visible) {
        mTopBottomVisible = visible;
        // With style 1 the top bar appears only in full screen; with any other style it follows
        // visible.
        boolean showTop = visible && (mVideoStyle != 1 || mNiceVideoPlayer.isFullScreen());
        mTop.setVisibility(showTop ? VISIBLE : GONE);
        mBottom.setVisibility(visible ? VISIBLE : GONE);
        // The thin progress line is shown exactly when the bars are hidden, and only while a video
        // is under way.
        setBottomSeekBarVisible(!visible);
        if (visible) {
            // While paused, the bars stay shown with no countdown to hide them.
            if (!mNiceVideoPlayer.isPaused() && !mNiceVideoPlayer.isBufferingPaused()) {
                startDismissTopBottomTimer();
            }
        } else {
            cancelDismissTopBottomTimer();
        }
        // Both listeners are told on every call, even when the visibility did not change.
        if (mOnControllerVisibillityChange != null) {
            mOnControllerVisibillityChange.visible(visible);
        }
        if (mVideoControllerListener != null) {
            mVideoControllerListener.onControlsVisibilityChanged(visible);
        }
    }

    /** The thin progress line shown while the controls are hidden. */
    public void setBottomSeekBarVisible(boolean visible) {
        // The player can still be unset when this public method is called, so a null player counts
        // as not playing.
        boolean playing = mNiceVideoPlayer != null && !mNiceVideoPlayer.isIdle()
                && !mNiceVideoPlayer.isCompleted() && !mNiceVideoPlayer.isError();
        mBottomSeek.setVisibility(visible && playing ? VISIBLE : GONE);
    }

    @Override
    protected void startDismissTopBottomTimer() {
        // Any running countdown is cancelled first, so each call restarts the full five seconds.
        cancelDismissTopBottomTimer();
        if (mDismissTopBottomCountDownTimer == null) {
            // With the tick interval equal to the total, the timer only matters at its end, when
            // onFinish hides the bars.
            mDismissTopBottomCountDownTimer = new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    setTopBottomVisible(false);
                }
            };
        }
        mDismissTopBottomCountDownTimer.start();
    }

    private void cancelDismissTopBottomTimer() {
        if (mDismissTopBottomCountDownTimer != null) {
            mDismissTopBottomCountDownTimer.cancel();
        }
    }

    /**
     * Dragging does not seek; the position is applied once, when the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A paused video is resumed before the seek.
        if (mNiceVideoPlayer.isBufferingPaused() || mNiceVideoPlayer.isPaused()) {
            mNiceVideoPlayer.restart();
        }
        // The bar is read as a percentage of the duration: a duration of 200000 with progress 25
        // gives 200000 * 25 / 100 = 50000.
        long position = (long) (mNiceVideoPlayer.getDuration() * seekBar.getProgress() / 100f);
        mNiceVideoPlayer.seekTo(position);
        // After a drag the bars stay up for another five seconds.
        startDismissTopBottomTimer();
    }
}
