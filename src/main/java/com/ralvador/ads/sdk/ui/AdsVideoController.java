/*
 * Drives the on-screen controls of a video ad on top of TxVideoPlayerController. It inflates
 * ad_video_palyer_controller, binds its views, and sends every click, seek-bar and clarity event
 * to the mNiceVideoPlayer held by the base class. Numeric player states and play modes arrive
 * through onPlayStateChanged and onPlayModeChanged, which show or hide views and pass each state
 * on to an optional VideoControllerListener. onPlayerStart registers a connectivity receiver that
 * reports network types to the NiceVideoPlayerManager singleton, where mNetworkChangeListener
 * forwards them to onNetWorkStateChanged; onPlayerRelease removes both. A reusable 5 second
 * CountDownTimer hides the top and bottom bars once playback resumes.
 */
package com.ralvador.ads.sdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvador.ads.sdk.R;
import com.xiao.nicevideoplayer.ChangeClarityDialog;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.PlayerConfirmDialog;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The controller is its own listener for view clicks, the main seek bar and the clarity dialog, so
 * onClick tells sources apart by comparing the view reference with each field in turn.
 */
public class AdsVideoController extends TxVideoPlayerController implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        ChangeClarityDialog.OnClarityChangedListener {

    private Context mContext;
    /**
     * A click here goes to mStartIconClickListener when one is set; otherwise it starts an idle
     * player according to the network type. autoPlay and clicks on mImage both reach it through
     * performClick.
     */
    public ImageView mCenterStart;
    private ImageView mImage;
    private ImageView mFullScreen;
    public LinearLayout mTop;
    private ImageView mBack;
    private TextView mTitle;
    private LinearLayout mBatteryTime;
    private ImageView mBattery;
    private TextView mTime;
    private ImageView mRestartPause;
    private TextView mPosition;
    private TextView mDuration;
    private SeekBar mSeek;
    private TextView mClarity;
    public LinearLayout mBottom;
    private SeekBar mBottomSeek;
    public TextView mLength;
    private LinearLayout mLoading;
    private TextView mLoadText;
    private LinearLayout mError;
    private TextView mRetry;
    private RelativeLayout mCompleted;
    private TextView mReplay;
    private View mBackImg;

    /**
     * Read only when the cellular layout is inflated for the first time. setLenght fills
     * mVideoTime and setSize fills mVideoSize.
     */
    private String mVideoSize;
    private String mVideoTime;

    private NiceVideoPlayerController.StartIconClickListener mStartIconClickListener;
    /**
     * Holds the last value given to setTopBottomVisible; reset sets it back to false.
     */
    private boolean topBottomVisible;
    /**
     * Created on the first startDismissTopBottomTimer call and reused after that, so cancelling it
     * from any method stops the single pending countdown.
     */
    private CountDownTimer mDismissTopBottomCountDownTimer;
    private ChangeClarityDialog mClarityDialog;
    /**
     * Non-null only between registerReceiver and unregisterReceiver. unregisterReceiver uses this
     * as its guard, so a second release does nothing.
     */
    private ConnectionChangeReceiver netWorkReceiver;
    /**
     * Set by useDialog. When an idle player is started under network type 1, it chooses between
     * the PlayerConfirmDialog prompt and the inline layout from mCellularStub.
     */
    private boolean mUserDialog;

    private ViewStub mCellularStub;
    /**
     * Stays null until netWorkRemind inflates mCellularStub; after that the same layout is only
     * shown again.
     */
    private View mCellularLayout;
    private View mContinue;
    private TextView mSizeText;
    private TextView mTimeText;
    /**
     * Shared by netWorkRemind and onNetWorkStateChanged. Each cancels any prompt still showing
     * before building a new one, so this controller shows at most one prompt at a time.
     */
    private PlayerConfirmDialog mDialog;
    /**
     * Stays null unless setClarity receives more than one entry. defaultClarityIndex is used as an
     * index without a range check, so it must lie inside the list.
     */
    private List<com.xiao.nicevideoplayer.Clarity> clarities;
    private int defaultClarityIndex;

    /**
     * Ad-specific play/pause icon and countdown text. setLenght(long) seeds mTvAdsPosition with
     * the full length, and updateProgress then overwrites it with the time left.
     */
    private ImageView mIvAdsPlayPause;
    private TextView mTvAdsPosition;

    private NiceVideoPlayerController.OnControllerVisibilityChangeListener mOnControllerVisibillityChange;

    private NiceVideoPlayerController.VideoClickListener videoClickListener;
    private VideoControllerListener mListener;

    /**
     * Builds the controller without a VideoControllerListener; one can be attached later through
     * setVideoControllerListener.
     */
    public AdsVideoController(Context context) {
        this(context, null);
    }

    /**
     * Context and listener are stored before init, because init inflates with mContext and wires
     * callbacks that may reach mListener.
     */
    public AdsVideoController(Context context, VideoControllerListener listener) {
        super(context);

        mContext = context;
        mListener = listener;
        init();
    }

    private void init() {
        // Attaching the layout to this view lets the findViewById calls below search it. Every id
        // must exist in the layout, or the setOnClickListener calls below throw
        // NullPointerException.
        LayoutInflater.from(mContext).inflate(R.layout.ad_video_palyer_controller, this, true);
        mCenterStart = (ImageView) findViewById(R.id.center_start);
        mImage = (ImageView) findViewById(R.id.image);
        mTop = (LinearLayout) findViewById(R.id.top);
        mBack = (ImageView) findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.title);
        mBatteryTime = (LinearLayout) findViewById(R.id.battery_time);
        mBattery = (ImageView) findViewById(R.id.battery);
        mTime = (TextView) findViewById(R.id.time);
        mBottom = (LinearLayout) findViewById(R.id.bottom);
        mRestartPause = (ImageView) findViewById(R.id.restart_or_pause);
        mPosition = (TextView) findViewById(R.id.position);
        mDuration = (TextView) findViewById(R.id.duration);
        mSeek = (SeekBar) findViewById(R.id.seek);
        mBottomSeek = (SeekBar) findViewById(R.id.bottom_seek);
        mFullScreen = (ImageView) findViewById(R.id.full_screen);
        mClarity = (TextView) findViewById(R.id.clarity);
        mLength = (TextView) findViewById(R.id.length);
        mLoading = (LinearLayout) findViewById(R.id.loading);
        mLoadText = (TextView) findViewById(R.id.load_text);
        mError = (LinearLayout) findViewById(R.id.error);
        mRetry = (TextView) findViewById(R.id.retry);
        mCompleted = (RelativeLayout) findViewById(R.id.completed);
        mBackImg = findViewById(R.id.back_img);
        mReplay = (TextView) findViewById(R.id.replay);
        // Only the stub is looked up here. Its content is inflated on demand in netWorkRemind.
        mCellularStub = (ViewStub) findViewById(R.id.cellular_network);
        mIvAdsPlayPause = (ImageView) findViewById(R.id.ads_play_pause_iv);
        mTvAdsPosition = (TextView) findViewById(R.id.ads_position);

        mCenterStart.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mRestartPause.setOnClickListener(this);
        mIvAdsPlayPause.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        mClarity.setOnClickListener(this);
        mRetry.setOnClickListener(this);
        mReplay.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
        mSeek.setOnSeekBarChangeListener(this);
        mImage.setOnClickListener(this);
        // The controller itself is clickable, so a tap outside the child buttons reaches onClick
        // with v == this.
        setOnClickListener(this);
        // The listener is only created here. registerReceiver adds it to NiceVideoPlayerManager
        // and unregisterReceiver removes it, and it hands each reported state to
        // onNetWorkStateChanged.
        mNetworkChangeListener = new com.xiao.nicevideoplayer.NiceVideoPlayerManager.PlayerStateListener() {
            @Override
            public void onPlayerEvent(int state) {
                AdsVideoController.this.onNetWorkStateChanged(state);
            }
        };
    }

    @Override
    public void setTitle(String title) {
        // A null or empty title clears the text instead of keeping an older title.
        if (TextUtils.isEmpty(title)) {
            mTitle.setText("");
        } else {
            mTitle.setText(title);
        }
    }

    @Override
    public ImageView imageView() {
        return mImage;
    }

    @Override
    public void setImage(String url) {
        // Concatenating with an empty string turns a null url into the text "null", so Uri.parse
        // never receives null.
        mImage.setImageURI(Uri.parse("" + url));
    }

    @Override
    public void setImage(int resourceId) {
        mImage.setImageResource(resourceId);
    }

    @Override
    public void setLenght(long length) {
        // The same formatted text fills both the length label and the ad countdown until
        // updateProgress replaces the countdown.
        mVideoTime = com.xiao.nicevideoplayer.PlayerUtils.formatTime(length);
        mLength.setText(mVideoTime);
        mTvAdsPosition.setText(mVideoTime);
    }

    @Override
    public void setLenght(String length) {
        mVideoTime = length;
        // Unlike the long overload, this leaves mTvAdsPosition as it is. An empty or null value
        // also hides mLength.
        if (TextUtils.isEmpty(length)) {
            mLength.setText("");
            mLength.setVisibility(GONE);
        } else {
            mLength.setText(mVideoTime);
        }
    }

    @Override
    public void setSize(String size) {
        mVideoSize = size;
    }

    @Override
    public void setNiceVideoPlayer(com.xiao.nicevideoplayer.INiceVideoPlayer niceVideoPlayer) {
        // If setClarity ran before the player was attached, the default clarity's URL is handed to
        // setUp here. setClarity does the same when the player already exists, so either call
        // order sets up the player.
        super.setNiceVideoPlayer(niceVideoPlayer);
        if (clarities != null && clarities.size() > 1)
            mNiceVideoPlayer.setUp(clarities.get(defaultClarityIndex).videoUrl, null);
    }

    public void setClarity(List<com.xiao.nicevideoplayer.Clarity> clarities, int defaultClarityIndex) {
        // A null list or a list with a single entry is ignored entirely: the stored list, button
        // text and dialog keep their earlier values.
        if (clarities == null || clarities.size() <= 1) return;

        this.clarities = clarities;
        this.defaultClarityIndex = defaultClarityIndex;
        List<String> clarityGrades = new ArrayList<>();
        for (com.xiao.nicevideoplayer.Clarity clarity : clarities) {
            // The dialog label joins grade and p with a space. The button shows only grade, and
            // videoUrl is what setUp receives as the play address.
            clarityGrades.add(clarity.grade + " " + clarity.p);
        }
        // Example: with grades a, b and c and index 1, the button shows b and the dialog is given
        // index 1 as its default.
        mClarity.setText(clarities.get(defaultClarityIndex).grade);
        // A new dialog is built on every accepted call. It uses this as its listener, so a choice
        // reaches onClarityChanged or onClarityNotChanged.
        mClarityDialog = new ChangeClarityDialog(mContext);
        mClarityDialog.setClarityGrade(clarityGrades, defaultClarityIndex);
        mClarityDialog.setOnClarityCheckedListener(this);
        // 设置播放地址
        if (mNiceVideoPlayer != null)
            mNiceVideoPlayer.setUp(clarities.get(defaultClarityIndex).videoUrl, null);
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // Each case only toggles views, icons and timers for the state number it receives. A value
        // with no case changes no view but still reaches mListener at the end.
        switch (playState) {
            case 0:
                mIvAdsPlayPause.setImageResource(R.drawable.ads_video_play);
                break;
            case 1:
                // Shows the loading panel with the videoplayer_prepared text and hides every other
                // overlay, including the center button and the bottom bar.
                mLoading.setVisibility(View.VISIBLE);
                mLoadText.setText(getContext().getString(R.string.videoplayer_prepared));
                mError.setVisibility(View.GONE);
                mCompleted.setVisibility(View.GONE);
                mBottom.setVisibility(View.GONE);
                mCenterStart.setVisibility(View.GONE);
                mLength.setVisibility(View.GONE);
                mIvAdsPlayPause.setImageResource(R.drawable.ads_video_pause);
                break;
            case 2:
                // Starts the base class's progress timer. Unlike the case below, it leaves the
                // loading panel as it is.
                startUpdateProgressTimer();
                mLength.setVisibility(View.GONE);
                mIvAdsPlayPause.setImageResource(R.drawable.ads_video_pause);
                break;
            case 3:
                mImage.setVisibility(View.GONE);
                mLoading.setVisibility(View.GONE);
                mLength.setVisibility(View.GONE);
                mRestartPause.setImageResource(R.drawable.ads_video_pause);
                mIvAdsPlayPause.setImageResource(R.drawable.ads_video_pause);
                // Hides the cover and loading panel, then arms the 5 second dismiss timer so the
                // bars hide on their own.
                startDismissTopBottomTimer();
                break;
            case 4:
                mLoading.setVisibility(View.GONE);
                mLength.setVisibility(View.GONE);
                mRestartPause.setImageResource(R.drawable.ads_video_play);
                mIvAdsPlayPause.setImageResource(R.drawable.ads_video_play);
                // Cancels the dismiss timer, so the bars are not hidden automatically in this
                // state.
                cancelDismissTopBottomTimer();
                break;
            case 5:
                // The cover image comes back only while the position is below 500, so this state
                // shows the cover near the start and leaves it hidden later on.
                if (mNiceVideoPlayer.getCurrentPosition() < 500) {
                    mImage.setVisibility(View.VISIBLE);
                }
                mLoading.setVisibility(View.VISIBLE);
                mLength.setVisibility(View.GONE);
                mRestartPause.setImageResource(R.drawable.ads_video_pause);
                mIvAdsPlayPause.setImageResource(R.drawable.ads_video_pause);
                mLoadText.setText(getContext().getString(R.string.videoplayer_loading));
                mError.setVisibility(View.GONE);
                startDismissTopBottomTimer();
                break;
            case 6:
                mLoading.setVisibility(View.VISIBLE);
                mLength.setVisibility(View.GONE);
                mRestartPause.setImageResource(R.drawable.ads_video_play);
                mIvAdsPlayPause.setImageResource(R.drawable.ads_video_play);
                mLoadText.setText(getContext().getString(R.string.videoplayer_loading));
                cancelDismissTopBottomTimer();
                break;
            case -1:
                // Stops progress updates and hides the bars before showing mError, whose mRetry
                // button releases the player and starts it again.
                cancelUpdateProgressTimer();
                setTopBottomVisible(false);
                setBottomSeekBarVisible(false);
                mError.setVisibility(View.VISIBLE);
                mLength.setVisibility(View.GONE);
                break;
            case 7:
                cancelUpdateProgressTimer();
                setTopBottomVisible(false);
                setBottomSeekBarVisible(false);
                mImage.setVisibility(View.GONE);
                // The second back control is shown only when the player is in full screen, so this
                // state can still be left from there.
                mBackImg.setVisibility(mNiceVideoPlayer.isFullScreen() ? View.VISIBLE : View.GONE);
                mLength.setVisibility(View.GONE);
                mRestartPause.setImageResource(R.drawable.ads_video_play);
                mIvAdsPlayPause.setImageResource(R.drawable.ads_video_play);
                break;
        }
        // Runs for every state after the views are updated, including states no case handles.
        if (mListener != null) mListener.onPlayStateChanged2(playState);
    }

    @Override
    protected void onNetWorkStateChanged(int state) {
        // Receives the number that ConnectionChangeReceiver gave the manager. 0 changes nothing,
        // and a number without a case is ignored.
        switch (state) {
            case 0:
                break;
            case 1:
                if (getContext() == null) return;
                // The prompt is skipped once NiceVideoPlayerManager.getInstance().enabled is true. This class only ever sets that flag
                // to true, on the dialog confirm and on mContinue. So after one confirmation this
                // controller does not prompt again.
                if (mNiceVideoPlayer.isIdle()
                        || mNiceVideoPlayer.isError()
                        || mNiceVideoPlayer.isPaused()
                        || com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().enabled) return;
                // pause() runs before the prompt appears. restart() runs only on confirm, and cancelling the
                // dialog skips it.
                com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().pause();
                // A prompt still showing is cancelled first, so a repeated broadcast replaces the
                // dialog instead of stacking a second one.
                if (mDialog != null && mDialog.isShowing()) mDialog.cancel();
                mDialog = new PlayerConfirmDialog(getContext(), new PlayerConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirmClick(View view) {
                        // Cancelling comes before restart. The manager flag is set afterwards, so
                        // later broadcasts return at the guard above without prompting.
                        mDialog.cancel();
                        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().restart();
                        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().enabled = true;
                    }

                    @Override
                    public void onCancelClick(View view) {
                        mDialog.cancel();
                    }
                });
                mDialog.show();
                mDialog.setConfirm(getContext().getString(R.string.video_dialog_continue));
                mDialog.setCancel(getContext().getString(R.string.videoplayer_quit));
                mDialog.setContent(getContext().getString(R.string.video_under_cellular_network));
                break;
            case 2:
                if (getContext() == null) return;
                // Uses the same guards as case 1, but does not pause the player; it only shows a
                // toast.
                if (mNiceVideoPlayer.isIdle()
                        || mNiceVideoPlayer.isError()
                        || mNiceVideoPlayer.isPaused()
                        || com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().enabled) return;
                com.xiao.nicevideoplayer.PlayerUtils.showToast(getContext(), getContext().getString(R.string.video_player_network_disable_exit));
                break;
        }

    }

    @Override
    protected void onPlayModeChanged(int playMode) {
        // Mode 10 hides the top row, both back controls, clarity, battery/time and the bottom seek
        // bar. Mode 11 shows them, with clarity only when more than one clarity was set. Mode 12
        // shows back but hides the top row and clarity. Any other mode changes nothing.
        switch (playMode) {
            case 10:
                mBack.setVisibility(View.GONE);
                mBackImg.setVisibility(View.GONE);
                mTop.setVisibility(View.GONE);
                mFullScreen.setImageResource(R.drawable.video_screen_normal);
                mFullScreen.setVisibility(View.VISIBLE);
                mClarity.setVisibility(View.GONE);
                mBatteryTime.setVisibility(View.GONE);
                mBottomSeek.setVisibility(View.GONE);
                break;
            case 11:
                mBack.setVisibility(View.VISIBLE);
                mTop.setVisibility(View.VISIBLE);
                mFullScreen.setVisibility(View.VISIBLE);
                mFullScreen.setImageResource(R.drawable.video_screen_full);
                if (clarities != null && clarities.size() > 1) mClarity.setVisibility(View.VISIBLE);
                mBatteryTime.setVisibility(View.VISIBLE);
                break;
            case 12:
                mBack.setVisibility(View.VISIBLE);
                mTop.setVisibility(View.GONE);
                mClarity.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onPlayerRelease() {
        // Pairs with onPlayerStart. unregisterReceiver does nothing when no receiver is held, so a
        // repeated release is harmless.
        unregisterReceiver();
    }

    @Override
    protected void onPlayerStart() {
        // Each start registers a new receiver and adds the manager listener; onPlayerRelease
        // removes them again.
        registerReceiver();
    }

    @Override
    protected void reset() {
        // Returns the views to their state before playback: cover shown; bars, center button,
        // loading, error and completed panels hidden; both seek bars at zero; and both timers
        // stopped.
        topBottomVisible = false;
        cancelUpdateProgressTimer();
        cancelDismissTopBottomTimer();
        mSeek.setProgress(0);
        mSeek.setSecondaryProgress(0);
        mBottomSeek.setProgress(0);
        mCenterStart.setVisibility(View.GONE);
        mImage.setVisibility(View.VISIBLE);
        mBottom.setVisibility(View.GONE);
        mFullScreen.setImageResource(R.drawable.video_screen_normal);
        mLength.setVisibility(View.GONE);
        mTop.setVisibility(View.GONE);
        mBack.setVisibility(View.GONE);
        mLoading.setVisibility(View.GONE);
        mError.setVisibility(View.GONE);
        mCompleted.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // Sources are checked one by one by identity. mReplay and mImage re-enter onClick through
        // performClick on mRetry and mCenterStart.
        if (v == mCenterStart) {
            // A start-icon listener takes over the click entirely, and the player is not touched
            // here.
            if (mStartIconClickListener != null) {
                mStartIconClickListener.onClick();
                return;
            }
            // Only an idle player is acted on. Network type 0 starts at once, 1 goes to
            // netWorkRemind with the useDialog setting, and 2 shows a toast. A click on a non-idle
            // player does nothing.
            if (mNiceVideoPlayer.isIdle()) {
                switch (com.xiao.nicevideoplayer.PlayerUtils.getNetworkType(getContext())) {
                    case 0:
                        mNiceVideoPlayer.start();
                        break;
                    case 1:
                        netWorkRemind(mUserDialog);
                        break;
                    case 2:
                        com.xiao.nicevideoplayer.PlayerUtils.showToast(getContext(), getContext().getString(R.string.video_player_network_disable_exit));
                        break;
                }
            }
        } else if (v == mBack || v == mBackImg) {
            // Full screen is left first, then tiny window; in normal mode the click does nothing.
            if (mNiceVideoPlayer.isFullScreen()) {
                mNiceVideoPlayer.exitFullScreen();
            } else if (mNiceVideoPlayer.isTinyWindow()) {
                mNiceVideoPlayer.exitTinyWindow();
            }
        } else if (v == mRestartPause) {
            // Playing or buffering-playing pauses, and paused or buffering-paused resumes. Any
            // other state ignores the click.
            if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                mNiceVideoPlayer.pause();
            } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
                mNiceVideoPlayer.restart();
            }
        } else if (v == mIvAdsPlayPause) {
            // Types 0 and 1 share one branch, so this button never prompts about the network.
            // Playing pauses, paused resumes, an error releases and starts over, and any other
            // state falls through to restart(). Type 2 only shows a toast, read from the player
            // library's R rather than this SDK's.
            switch (com.xiao.nicevideoplayer.PlayerUtils.getNetworkType(getContext())) {
                case 0:
                case 1:
                    if (mNiceVideoPlayer.isPlaying() || mNiceVideoPlayer.isBufferingPlaying()) {
                        mNiceVideoPlayer.pause();
                    } else if (mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isBufferingPaused()) {
                        mNiceVideoPlayer.restart();
                    } else if (mNiceVideoPlayer.isError()) {
                        mNiceVideoPlayer.release();
                        mNiceVideoPlayer.start();
                    } else
                        mNiceVideoPlayer.restart();
                    break;
                case 2:
                    com.xiao.nicevideoplayer.PlayerUtils.showToast(getContext(), getContext().getString(com.xiao.nicevideoplayer.R.string.video_player_network_disable_exit));
                    break;
            }
        } else if (v == mFullScreen) {
            // Normal and tiny-window modes both go to full screen. Full screen returns to the
            // previous mode through exitFullScreen.
            if (mNiceVideoPlayer.isNormal() || mNiceVideoPlayer.isTinyWindow()) {
                mNiceVideoPlayer.enterFullScreen();
            } else if (mNiceVideoPlayer.isFullScreen()) {
                mNiceVideoPlayer.exitFullScreen();
            }
        } else if (v == mClarity) {
            // Hides the bars before opening the dialog; onClarityNotChanged brings them back if
            // the user keeps the current clarity. mClarityDialog is built only by setClarity, so
            // this needs an earlier setClarity call with more than one entry.
            setTopBottomVisible(false);
            setBottomSeekBarVisible(true);
            mClarityDialog.show();
        } else if (v == mRetry) {
            // Releasing before start makes the player begin again from a fresh setup instead of
            // resuming the failed session.
            mNiceVideoPlayer.release();
            mNiceVideoPlayer.start();
        } else if (v == mReplay) {
            // Replay reuses the retry path, so both release the player and start it again.
            mRetry.performClick();
        } else if (v == this) {
            // Taps on the video area act only while playing, paused or buffering. A video click
            // listener then handles them in place of the built-in bar toggle.
            if (mNiceVideoPlayer.isPlaying()
                    || mNiceVideoPlayer.isPaused()
                    || mNiceVideoPlayer.isBufferingPlaying()
                    || mNiceVideoPlayer.isBufferingPaused()) {
                if (videoClickListener != null) {
                    videoClickListener.onVideoClick();
                    return;
                }
                // Toggles the bottom bar. The top bar follows it only in full screen, and
                // mListener is told the new bottom state only outside full screen.
                mBottom.setVisibility(mBottom.getVisibility() == GONE ? VISIBLE : GONE);
                if (mOnControllerVisibillityChange != null)
                    mOnControllerVisibillityChange.visible(mBottom.getVisibility() == VISIBLE);
                if (mNiceVideoPlayer.isFullScreen()) {
                    mTop.setVisibility(mBottom.getVisibility() == VISIBLE ? View.VISIBLE : View.GONE);
                    mBottomSeek.setVisibility(View.GONE);
                } else {
                    mTop.setVisibility(View.GONE);
                }
                setBottomSeekBarVisible(false);
                if (mListener != null && !mNiceVideoPlayer.isFullScreen()){
                    mListener.onControlsVisibilityChanged(mBottom.getVisibility() != GONE);
                }
            }
        } else if (v == mContinue) {
            // Hides the inline layout, starts playback and sets the manager flag, like the dialog
            // confirm in netWorkRemind does.
            mCellularLayout.setVisibility(GONE);
            mNiceVideoPlayer.start();
            com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().enabled = true;
        } else if (v == mImage) {
            // Forwarding to the center button gives the cover the same path, including the
            // start-icon listener and the network checks.
            mCenterStart.performClick();
        }
    }

    /**
     * Switches the source and keeps the playing spot. The position is read before releasePlayer so
     * it comes from the running stream, then the new URL is set up and started at that position.
     */
    @Override
    public void onClarityChanged(int clarityIndex) {
        // 根据切换后的清晰度索引值切换播放地址
        com.xiao.nicevideoplayer.Clarity clarity = clarities.get(clarityIndex);
        mClarity.setText(clarity.grade);
        long position = mNiceVideoPlayer.getCurrentPosition();
        mNiceVideoPlayer.releasePlayer();
        mNiceVideoPlayer.setUp(clarity.videoUrl, null);
        mNiceVideoPlayer.start(position);
    }

    /**
     * The dialog closed with the same clarity, so the bars hidden when it opened are handled again
     * as visible and the dismiss timer is rearmed.
     */
    @Override
    public void onClarityNotChanged() {
        // 清晰度没有变化
        setTopBottomVisible(true);
        setBottomSeekBarVisible(false);
    }

    /**
     * Both bars are hidden whatever the argument. The argument sets topBottomVisible, chooses
     * between arming and cancelling the dismiss timer, and is reported to mListener outside full
     * screen. While paused or buffering-paused, the timer is not armed.
     */
    private void setTopBottomVisible(boolean visible) {
        mTop.setVisibility(GONE);
        mBottom.setVisibility(GONE);
        topBottomVisible = visible;
        if (visible) {
            if (!mNiceVideoPlayer.isPaused() && !mNiceVideoPlayer.isBufferingPaused()) {
                startDismissTopBottomTimer();
            }
        } else {
            cancelDismissTopBottomTimer();
        }
        if (mListener != null && !mNiceVideoPlayer.isFullScreen()){
            mListener.onControlsVisibilityChanged(visible);
        }
    }

    /**
     * The argument is not used and mBottomSeek is always hidden; updateProgress also hides it on
     * every update.
     */
    @Override
    public void setBottomSeekBarVisible(boolean visible) {
        mBottomSeek.setVisibility(View.GONE);
    }

    /**
     * With showDialog, a confirm dialog starts the player and sets the manager flag on confirm.
     * Without it, the inline layout from mCellularStub is shown instead and the center button is
     * hidden.
     */
    private void netWorkRemind(boolean showDialog) {
        if (showDialog) {
            if (mDialog != null && mDialog.isShowing()) mDialog.cancel();
            mDialog = new PlayerConfirmDialog(getContext(), new PlayerConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirmClick(View view) {
                    mDialog.cancel();
                    mNiceVideoPlayer.start();
                    com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().enabled = true;
                }

                @Override
                public void onCancelClick(View view) {
                    mDialog.cancel();
                }
            });
            mDialog.show();
            mDialog.setConfirm(getContext().getString(R.string.video_dialog_continue));
            mDialog.setCancel(getContext().getString(R.string.videoplayer_quit));
            mDialog.setContent(getContext().getString(R.string.video_under_cellular_network));
        } else {
            mCenterStart.setVisibility(GONE);
            // A ViewStub can be inflated only once, so later calls reuse mCellularLayout. The size
            // and time texts are filled on that first inflation only, and later setSize or
            // setLenght values do not reach them.
            if (mCellularLayout == null) {
                mCellularLayout = mCellularStub.inflate();
                mContinue = findViewById(R.id.video_continue);
                mContinue.setOnClickListener(this);
                mSizeText = (TextView) findViewById(R.id.size);
                mTimeText = (TextView) findViewById(R.id.video_time);
                // Empty or null values fall back to the videoplayer_video_size_unknow text.
                mTimeText.setText(TextUtils.isEmpty(mVideoTime) ? getContext().getString(R.string.videoplayer_video_size_unknow) : mVideoTime);
                mSizeText.setText(TextUtils.isEmpty(mVideoSize) ? getContext().getString(R.string.videoplayer_video_size_unknow) : mVideoSize);
            }
            mCellularLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Assigned in init. registerReceiver and unregisterReceiver pass this same instance, so the
     * removal matches the earlier addition.
     */
    com.xiao.nicevideoplayer.NiceVideoPlayerManager.PlayerStateListener mNetworkChangeListener;

    @Override
    protected void startDismissTopBottomTimer() {
        // Cancelling first restarts the 5000 ms countdown from the beginning on each call, rather
        // than leaving an earlier countdown to finish sooner.
        cancelDismissTopBottomTimer();
        if (mDismissTopBottomCountDownTimer == null) {
            // The tick interval equals the total, so onTick has nothing to do. After 5 seconds,
            // onFinish hides both bars and the bottom seek bar.
            mDismissTopBottomCountDownTimer = new CountDownTimer(5000, 5000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    setTopBottomVisible(false);
                    setBottomSeekBarVisible(false);
                }
            };
        }
        mDismissTopBottomCountDownTimer.start();
    }

    private void cancelDismissTopBottomTimer() {
        // The guard is needed because reset or a state change can cancel before the timer has ever
        // been created.
        if (mDismissTopBottomCountDownTimer != null) {
            mDismissTopBottomCountDownTimer.cancel();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Hides the completed overlay as soon as dragging starts, so it does not cover the video
        // while seeking.
        mCompleted.setVisibility(View.GONE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Paused, buffering-paused and completed players are resumed first, so releasing the thumb
        // also resumes playback before the seek.
        if (mNiceVideoPlayer.isBufferingPaused() || mNiceVideoPlayer.isPaused() || mNiceVideoPlayer.isCompleted()) {
            mNiceVideoPlayer.restart();
        }
        // The bar uses a 0 to 100 scale. Example: duration 60000 and progress 25 give 60000 × 25 /
        // 100 = 15000.
        long position = (long) (mNiceVideoPlayer.getDuration() * seekBar.getProgress() / 100f);
        mNiceVideoPlayer.seekTo(position);
        // Rearms the dismiss timer, so the bars stay up for another 5 seconds after seeking.
        startDismissTopBottomTimer();
    }

    @Override
    protected void updateProgress() {
        // Example: position 15000 and duration 60000 give progress 25, and mTvAdsPosition shows
        // formatTime(45000), the time left. The buffer percentage is used directly as secondary
        // progress on the same 0 to 100 scale.
        long position = mNiceVideoPlayer.getCurrentPosition();
        long duration = mNiceVideoPlayer.getDuration();
        int bufferPercentage = mNiceVideoPlayer.getBufferPercentage();
        mSeek.setSecondaryProgress(bufferPercentage);
        int progress = (int) (100f * position / duration);
        mSeek.setProgress(progress);
        mBottomSeek.setVisibility(View.GONE);
        mPosition.setText(com.xiao.nicevideoplayer.PlayerUtils.formatTime(position));
        mDuration.setText(com.xiao.nicevideoplayer.PlayerUtils.formatTime(duration));
        // Wall-clock time in 24-hour HH:mm for the battery/time row, refreshed on each progress
        // update with a new formatter.
        mTime.setText(new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date()));
        mTvAdsPosition.setText(com.xiao.nicevideoplayer.PlayerUtils.formatTime(duration - position));
    }

    @Override
    public void autoPlay() {
        // Goes through the same click path as a user tap, so the start-icon listener and the
        // network checks apply here too.
        if (mCenterStart != null) mCenterStart.performClick();
    }

    @Override
    public void continuePlay() {
        // Arranges the views as on a running player without waiting for a state callback, and
        // starts the progress and dismiss timers itself.
        mImage.setVisibility(View.GONE);
        mLoadText.setText(getContext().getString(R.string.videoplayer_prepared));
        mError.setVisibility(View.GONE);
        mCompleted.setVisibility(View.GONE);
        mBottom.setVisibility(View.GONE);
        mLength.setVisibility(View.GONE);
        mCenterStart.setVisibility(View.GONE);
        startUpdateProgressTimer();
        mLoading.setVisibility(View.GONE);
        mRestartPause.setImageResource(R.drawable.ads_video_pause);
        mIvAdsPlayPause.setImageResource(R.drawable.ads_video_pause);
        startDismissTopBottomTimer();
    }

    @Override
    public void enablePlayClick(boolean enable) {
        // The cover is switched together with the center button because clicks on the cover
        // forward to it.
        mCenterStart.setClickable(enable);
        mCenterStart.setEnabled(enable);
        mImage.setClickable(enable);
        mImage.setEnabled(enable);
    }

    @Override
    public void enableFullScreen(boolean enable) {
        mFullScreen.setVisibility(enable ? VISIBLE : GONE);
    }

    @Override
    public void useDialog(boolean enable) {
        // Takes effect at the next idle start under network type 1 (see netWorkRemind).
        mUserDialog = enable;
    }

    private void registerReceiver() {
        // CONNECTIVITY_ACTION broadcasts reach ConnectionChangeReceiver, and
        // mNetworkChangeListener is added to the same manager that the receiver notifies.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        netWorkReceiver = new ConnectionChangeReceiver();
        getContext().registerReceiver(netWorkReceiver, intentFilter);
        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().addListener(mNetworkChangeListener);
    }

    private void unregisterReceiver() {
        if (netWorkReceiver != null) {
            try {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered with this context. It is printed and ignored, so the listener removal
                // and field reset below still run.
                getContext().unregisterReceiver(netWorkReceiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().removeListener(mNetworkChangeListener);
            netWorkReceiver = null;
        }
    }

    /**
     * Passes the network type 0, 1 or 2 to the manager unchanged and drops any other value.
     * mNetworkChangeListener, added to that manager in registerReceiver, hands these numbers to
     * onNetWorkStateChanged.
     */
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (com.xiao.nicevideoplayer.PlayerUtils.getNetworkType(context)) {
                case 0:
                    com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().notifyStateChanged(0);
                    break;
                case 1:
                    com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().notifyStateChanged(1);
                    break;
                case 2:
                    com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().notifyStateChanged(2);
                    break;
            }
        }
    }

    @Override
    public void setStartIconClickListener(NiceVideoPlayerController.StartIconClickListener listener) {
        // Once set, a tap on the center button or the cover only calls this listener and no longer
        // starts the player.
        mStartIconClickListener = listener;
    }

    @Override
    public void setOnControllerVisibillityChange(NiceVideoPlayerController.OnControllerVisibilityChangeListener visible) {
        // Called from onClick with the new bottom-bar visibility, in every play mode.
        mOnControllerVisibillityChange = visible;
    }

    @Override
    public void setVideoClickListener(NiceVideoPlayerController.VideoClickListener listener) {
        // Once set, taps on the video area go to this listener instead of toggling the bars.
        videoClickListener = listener;
    }

    public void setVideoControllerListener(VideoControllerListener listener) {
        // Replaces any listener passed to the constructor; null turns off both callbacks.
        mListener = listener;
    }

    /**
     * Callbacks to the hosting code: onPlayStateChanged2 receives every state after the views
     * update, and onControlsVisibilityChanged is called only when the player is not in full
     * screen.
     */
    public interface VideoControllerListener {
        /**
         * 视频 OnPlayStateChanged 状态监听
         *
         * @param playerState
         */
        public void onPlayStateChanged2(int playerState);

        /**
         * 播放器控制区显示、隐藏状态监听
         *
         * @param visible
         */
        public void onControlsVisibilityChanged(boolean visible);
    }
}
