/*
 * Hosts a NiceVideoPlayer driven by a TxVideoPlayerController and plays a URL passed either in the
 * arguments or later through the many-parameter play. onCreateView reads the argument bundle,
 * initView binds the player and controller, and play applies the image, size, length and title.
 * play then either resumes the shared paused player when it holds the same URL, or sets up and
 * auto-plays the URL. Once playback is started, mTimeRunnable polls the player through mHandler;
 * if nothing plays after the countdown, it posts a CloseVideoEvent and tries to open a separate
 * online video screen, which only happens while isForegrond is true. The close button also posts
 * CloseVideoEvent.
 */
package com.quaderel.news.common.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaderel.news.R;
import com.quaderel.news.presenter.BaseFragment;
import com.quaderel.news.util.LogUtils;
import com.alnodor.news.core.event.CloseVideoEvent;
import com.alnodor.news.core.event.IntBooleanHolder;
import com.alnodor.news.core.scheme.VideoScheme;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import de.greenrobot.event.EventBus;

public class VideoPlayerFragment extends BaseFragment implements View.OnClickListener {
    private final String tag = "VIDEO_FRAGMENT";
    /**
     * When true, play sets up and auto-starts the URL directly and skips the later set-up branch;
     * it is public and has to be set before play runs.
     */
    public boolean isFromPlayerActivity = false;
    /**
     * Set in onResume and cleared in onStop; while it is false, startPlayerOnLineVideoActivity
     * returns without starting anything or posting its event.
     */
    private boolean isForegrond = true;
    private TxVideoPlayerController mTxVideoPlayerController;
    private NiceVideoPlayer mPlayer;
    private FrameLayout mParent;
    private View mCloseView;
    private boolean isComplete;
    private String mUrl;
    private String mTitle;
    private String mRefer;
    public String mType;
    private int mTitlePadding;
    public boolean isFromThread;
    private boolean mShowClose;
    private boolean mShowBack;
    public static final String FROM_THREAD = "FROM_THREAD";
    private String mFromTag;
    private int mStatus;
    private String mVideoSize;
    private String mVideoTime;
    private boolean isContinue;
    private int mViewType;
    private String mImageUrl;
    //直播直接播放后进入直播界面，倒计时15s查看播放信息，如果没有相关信息或者信息一直在load，帮助进行网页播放
    private final int COUNT = 15;
    /**
     * Poll interval in milliseconds while the player is neither idle nor playing.
     */
    private final int DELAY = 1000;
    /**
     * On each tick: once mCurrent reaches COUNT with nothing playing, polling stops and, unless
     * mStatus is 1, the video is closed and the online screen opened. An idle player is checked
     * again after 3000 ms without advancing the count, and a playing player ends the polling. In
     * any other state the count rises by one and the next tick comes DELAY ms later; for example,
     * 15 such ticks take mCurrent from 0 to 15, and the next tick triggers the fallback.
     */
    private Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops polling once the host activity is gone or finishing, since the fallback would
            // start an activity from it.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (mCurrent >= COUNT && (mPlayer == null || !mPlayer.isPlaying())) {
                mHandler.removeCallbacks(mTimeRunnable);
                if (mStatus == 1) {
                    return;
                }
                EventBus.getDefault().post(new CloseVideoEvent());
                startPlayerOnLineVideoActivity();
            } else if (mPlayer.isIdle()) {
                mHandler.postDelayed(mTimeRunnable, 3000);
            } else {
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mHandler.removeCallbacks(mTimeRunnable);
                } else {
                    mCurrent++;
                    mHandler.postDelayed(mTimeRunnable, DELAY);
                }
            }
        }
    };
    private Handler mHandler;
    /**
     * Tick count kept by mTimeRunnable; the many-parameter play resets it to 0.
     */
    private int mCurrent;

    private NiceVideoPlayerController.ControllerListener mVideoControllerListener;
    private View view;

    /**
     * Stores only url, title, refer, type, close, size and time, so onCreateView reads Bundle
     * defaults for the other keys: null for "tag" and "image_url", false for "return" and
     * "is_continue", and 0 for "status", "title_padding" and "view_type".
     */
    public static VideoPlayerFragment newIntance(String url, String fromTag, String type, boolean isAdd,
            boolean isShowClose, String videoTags, String videoTime, String title) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putString("refer", fromTag);
        args.putString("type", type);
        args.putBoolean("close", isShowClose);
        args.putString("video_size", videoTags);
        args.putString("video_time", videoTime);
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Delegates to the full variant with a null image URL and view type 0.
     */
    public static VideoPlayerFragment newInstance(String videoUrl, String fromTag, String type,
            int titlePadding, boolean isAdd, boolean isShowClose, boolean isReturn, String from, int status,
            String videoTags, String videoTime, String title, boolean isContinue) {
        return newInstance(videoUrl, fromTag, type, null, titlePadding, isAdd, isShowClose, isReturn, from, status,
                0, videoTags, videoTime, title, isContinue);
    }

    /**
     * Every key written here has to match the key onCreateView reads.
     */
    public static VideoPlayerFragment newInstance(String videoUrl, String fromTag, String type, String imageUrl,
            int titlePadding, boolean isAdd, boolean isShowClose, boolean isReturn, String from, int status,
            int viewType, String videoTags, String videoTime, String title, boolean isContinue) {
        Bundle args = new Bundle();
        args.putString("url", videoUrl);
        args.putString("title", title);
        args.putString("refer", fromTag);
        args.putString("type", type);
        args.putString("tag", from);
        args.putBoolean("close", isShowClose);
        args.putBoolean("return", isReturn);
        args.putString("image_url", imageUrl);
        args.putInt("title_padding", titlePadding);
        args.putInt("status", status);
        args.putString("video_size", videoTags);
        args.putString("video_time", videoTime);
        args.putBoolean("is_continue", isContinue);
        args.putInt("view_type", viewType);
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_video_player, null);
        Bundle args = getArguments();
        // With no arguments or an empty URL, the bare layout is returned before initView and play,
        // and mHandler stays null.
        if (args == null) {
            return view;
        }
        mUrl = args.getString("url");
        if (TextUtils.isEmpty(mUrl)) {
            return view;
        }
        mTitle = args.getString("title");
        mRefer = args.getString("refer");
        mType = args.getString("type");
        mTitlePadding = args.getInt("title_padding");
        // Defaults to false when the bundle has no FROM_THREAD entry.
        isFromThread = args.getBoolean(FROM_THREAD, false);
        mShowClose = args.getBoolean("close");
        mShowBack = args.getBoolean("return");
        mFromTag = args.getString("tag");
        mStatus = args.getInt("status");
        mVideoSize = args.getString("video_size");
        mVideoTime = args.getString("video_time");
        isContinue = args.getBoolean("is_continue");
        mViewType = args.getInt("view_type");
        mImageUrl = args.getString("image_url");
        // Created before play so that play can post mTimeRunnable on it.
        mHandler = new Handler();
        initView();
        play();
        return view;
    }

    /**
     * Replaces the playback fields of an already created fragment, resets the countdown and
     * cancels any pending tick before playing again; onCreateView must already have bound the
     * views and created mHandler.
     */
    public void play(String videoUrl, String fromTag, String type,
            String imageUrl, int titlePadding, boolean isAdd, boolean isShowClose, boolean isReturn, String from,
            int status, int viewType, String videoTags, String videoTime, String title, boolean isContinue) {
        mUrl = videoUrl;
        mTitle = title;
        mRefer = fromTag;
        mType = type;
        mTitlePadding = titlePadding;
        isFromThread = isFromThread;
        mShowClose = isShowClose;
        mShowBack = isReturn;
        mFromTag = from;
        mStatus = status;
        mVideoSize = videoTags;
        mVideoTime = videoTime;
        this.isContinue = isContinue;
        mViewType = viewType;
        mImageUrl = imageUrl;
        mCurrent = 0;
        mHandler.removeCallbacks(mTimeRunnable);
        play();
    }

    private void initView() {
        mCloseView = view.findViewById(R.id.close);
        mParent = (FrameLayout) view.findViewById(R.id.video_parent);
        mPlayer = (NiceVideoPlayer) view.findViewById(R.id.player);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!TextUtils.isEmpty(mUrl)) {
                // The transition name comes from the URL's hash code, so the same URL always gives
                // the same name.
                mPlayer.setTransitionName(String.valueOf(mUrl.hashCode()));
            }
        }

        // Inflated with mPlayer as parent for layout parameters but not attached; play attaches it
        // through setController. A listener given earlier through setVideoControllerListener is
        // applied on the next line.
        mTxVideoPlayerController = (TxVideoPlayerController) LayoutInflater.from(getContext())
                .inflate(com.xiao.nicevideoplayer.R.layout.tx_video_palyer_controller, mPlayer, false);
        mTxVideoPlayerController.setVideoControllerListener(mVideoControllerListener);
        mCloseView.setOnClickListener(this);
    }

    public void play() {
        if (mShowClose) {
            mCloseView.setVisibility(View.VISIBLE);
        } else {
            mCloseView.setVisibility(View.GONE);
        }
        mTxVideoPlayerController.setImage(mImageUrl);
        mTxVideoPlayerController.setSize(mVideoSize);
        mTxVideoPlayerController.setLenght(mVideoTime);
        mTxVideoPlayerController.setTitle(mTitle);
        // Play clicks stay off until one of the set-up branches below turns them on.
        mTxVideoPlayerController.enablePlayClick(false);
        mPlayer.setController(mTxVideoPlayerController);
        mPlayer.setSilence(false);
        if (isFromPlayerActivity) {
            mPlayer.setUp(mUrl, null);
            mTxVideoPlayerController.enablePlayClick(true);
            mTxVideoPlayerController.autoPlay();
            mHandler.post(mTimeRunnable);
        }
        // Resume the paused shared player when it already holds the same url
        if (isContinue && (NiceVideoPlayerManager.getInstance().getCurrentPlayer() != null &&
                NiceVideoPlayerManager.getInstance().getCurrentPlayer().isPaused())
                && (!TextUtils.isEmpty(NiceVideoPlayerManager.getInstance().getCurrentPlayer().getCurrentUrl()))
                && (NiceVideoPlayerManager.getInstance().getCurrentPlayer().getCurrentUrl().equals(mUrl))
        ) {
            // Taken only when isContinue is set and the manager's current player is paused on this
            // same URL; playback then continues instead of starting over.
            mTxVideoPlayerController.continuePlay();
            mPlayer.continuePlay(mPlayer);
        } else if (!isFromPlayerActivity && (mPlayer == null || !mPlayer.isPlaying())) {
            mPlayer.setUp(mUrl, null);
            mTxVideoPlayerController.enablePlayClick(true);
            mTxVideoPlayerController.autoPlay();
            mHandler.post(mTimeRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isForegrond = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isForegrond = false;
    }

    private void startPlayerOnLineVideoActivity() {
        LogUtils.logError(tag, "startPlayerOnLineVideoActivity");
        if (!isForegrond) {
            return;
        }
        Intent intent = new VideoScheme.VideoSchemeBuilder()
                .setUrl(mUrl)
                .setType(mType).build().createIntent(getActivity());
        if (intent != null) {
            startActivity(intent);
        }
        // Posted after the attempt to open the online screen, even when no intent was built.
        EventBus.getDefault().post(new IntBooleanHolder(1));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mHandler is null when onCreateView returned early; removing the callbacks stops any
        // pending tick from running after destruction.
        if (mHandler != null) {
            mHandler.removeCallbacks(mTimeRunnable);
            mHandler = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            EventBus.getDefault().post(new CloseVideoEvent());
        }
    }

    /**
     * Can be called before or after the view exists: the listener is stored for initView and
     * applied at once if the controller is already inflated.
     */
    public void setVideoControllerListener(NiceVideoPlayerController.ControllerListener videoControllerListener) {
        mVideoControllerListener = videoControllerListener;
        if (mTxVideoPlayerController != null) {
            mTxVideoPlayerController.setVideoControllerListener(mVideoControllerListener);
        }
    }
}
