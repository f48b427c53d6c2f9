/*
 * Plays a vertically paged feed of videos, one full-screen page per item, starting from the news
 * item carried by the launching intent. A RecyclerView with a ViewPagerLayoutManager drives the
 * paging: each page change releases the old holder's player, which reports watch stats, then
 * starts the new one and warms up the next item's cover and first video bytes. The presenter fills
 * mVideoData through the insert, remove and move callbacks, and more items are requested when the
 * user nears the end or when a batch filters down to nothing. A static counter of scroll plays,
 * also saved in preferences, decides whether the swipe guides still appear.
 */
package com.quaderel.news.news.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.mvp.base.activity.LeftRightActivity;
import com.quaderel.news.news.R;
import com.quaderel.news.news.contract.BareViewContract;
import com.quaderel.news.news.contract.VideoStreamContract;
import com.quaderel.news.news.model.VideoStreamListModel;
import com.quaderel.news.news.presenter.OnePageOptionPresenter;
import com.quaderel.news.news.presenter.VideoStreamPresenter;
import com.quaderel.news.news.service.DataBaseWorker;
import com.quaderel.news.news.view.ViewPagerLayoutManager;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.StatusBarUtil;
import com.quaderel.news.view.UnifyImageView;
import com.quaderel.news.imageloader.util.ImageLoaderManager;
import com.alnodor.news.core.model.OnePageModel;
import com.alnodor.news.core.scheme.CommentScheme;
import com.alnodor.news.core.scheme.NewsCommentSchemer;
import com.alnodor.news.core.scheme.OnePageDetail;
import com.alnodor.news.core.scheme.ShareScheme;
import com.alnodor.news.core.scheme.VideoStreamSchemer;
import com.android.volley.VolleyError;
import com.danikula.videocache.VideoCacheProxy;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.TxVideoPlayerController;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoStreamActivity extends LeftRightActivity<VideoStreamContract.View2, VideoStreamContract.Presenter> implements BareViewContract, VideoStreamContract.View2 {
    /**
     * Passed to the presenter and used as the log tag for download errors and play-stat debug
     * lines.
     */
    private String tag = "VideoStreamActivity";

    private RecyclerView mRecyclerView;
    private ViewPagerLayoutManager mViewPagerLayoutManager;
    private VideoAdapter mAdapter;

    /**
     * Backing list for the adapter. Index 0 is the news from the intent; later entries are
     * appended by the insert callbacks. removeItems and moveItems only touch entries after the
     * current page, so index 0 stays in place.
     */
    private List<NewsGsonModel> mVideoData = new ArrayList<>();
    /**
     * Created on the first like click and attached to this activity, which receives its results
     * through the empty onResponseOption callbacks.
     */
    private OnePageOptionPresenter mOnePageOptionPresenter;
    /**
     * Holder of the page now playing; onPageSelected hides its start button before it switches to
     * the new page's holder.
     */
    private VideoViewHolder mMyViewHolder;
    private VideoStreamSchemer mVideoSchemer;
    /**
     * Counts the play reports sent per news id, so each report carries its own sequence number:
     * the first report for an id sends 1, the next one for the same id sends 2.
     */
    private Map<Long, Integer> mReportedIdMap = new HashMap<>();

    /**
     * Index of the page on screen; starts at 0 and is updated by onInitComplete and
     * onPageSelected.
     */
    private int mCurrentIndex;
    /**
     * Cleared by the first VideoViewHolder that is constructed.
     */
    private boolean mIsFirstVideo = true;
    // 滚动播放次数
    private static int sScrollPlayTimes;

    // 进入页面的时间戳
    private long mTimestamp;
    /**
     * Last state passed to the player state listener. download() warms up the next video only when
     * this is 0 or the manager's enabled flag is set.
     */
    private int mNetworkStatus;
    /**
     * Held in a field so that onDestroy can remove this same instance from the manager.
     */
    private NiceVideoPlayerManager.PlayerStateListener mPlayerStateListener;

    /**
     * Created on the main thread in onCreate; showGestureGuide posts its animation setup through
     * it.
     */
    private Handler mHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_stream;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, 0);
        mHandler = new Handler();
        // The listener copies each reported state into mNetworkStatus, which download() checks;
        // onDestroy removes it from the manager.
        mPlayerStateListener = new NiceVideoPlayerManager.PlayerStateListener() {
            @Override
            public void onPlayerEvent(int state) {
                mNetworkStatus = state;
            }
        };
        NiceVideoPlayerManager.getInstance().addListener(mPlayerStateListener);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Marks entry to the screen. onDestroy sends the total stay from it, and each page change
        // sends the time elapsed since it.
        mTimestamp = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The enter transition waits until startPostponedEnterTransition runs, which
            // setStartPostTransition does on the first pre-draw of a given view.
            postponeEnterTransition();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause means no video keeps playing once another screen or app covers this
        // one; onStop repeats the release.
        NiceVideoPlayerManager.getInstance().release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NiceVideoPlayerManager.getInstance().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The anonymous listener holds a reference to this activity, so it is removed here to keep
        // the manager from holding the destroyed instance.
        NiceVideoPlayerManager.getInstance().removeListener(mPlayerStateListener);
        // Exit event carrying the milliseconds since onCreate.
        new SensorsTracker.SensorsEventBuilder()
                .put("af_video_stream_duration", System.currentTimeMillis() - mTimestamp)
                .setEventName("af_video_stream_exit")
                .send(getApplicationContext());
    }

    @Override
    public VideoStreamContract.Presenter createMvpPresenter() {
        return new VideoStreamPresenter(tag);
    }

    @Override
    public void finish() {
        super.finish();
        // Before the list is cleared, the page still on screen gets a final report.
        // reportOnBackground sends through AppWorker instead of the presenter and marks the item
        // read whatever the watch ratio.
        NiceVideoPlayerManager.getInstance().release();
        // finish() can run from initView before the layout manager and adapter exist, which is why
        // both are null-checked.
        if (mVideoData.size() > 0 && mViewPagerLayoutManager != null) {
            // The layout manager's first attached child is the view reported here.
            View child = mViewPagerLayoutManager.getChildAt(0);
            if (child != null) {
                RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(child);
                if (vh instanceof VideoViewHolder) {
                    ((VideoViewHolder) vh).reportOnBackground();
                }
            }
        }
        // Clearing and notifying leaves the adapter with zero items.
        mVideoData.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled; mCreateCommentOnClickListener uses it for both comment
        // screens.
        if (requestCode != 0) {
            return;
        }
        // Result code 1 raises the current page's comment count by one. If that page has no view
        // attached, findViewByPosition returns null and nothing changes.
        if (resultCode == 1) {
            View child = mViewPagerLayoutManager.findViewByPosition(mCurrentIndex);
            if (child != null) {
                ((VideoViewHolder) mRecyclerView.getChildViewHolder(child)).incrementCommentCount();
            }
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initView() {
        // If parsing fails or the intent has no news, the activity ends before any view setup.
        // Everything after this line can therefore rely on mVideoSchemer.news being present.
        mVideoSchemer = new VideoStreamSchemer.Builder().build().parse(getIntent());
        if (mVideoSchemer == null || mVideoSchemer.news == null) {
            finish();
            return;
        }
        final View back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ConstraintLayout.LayoutParams) back.getLayoutParams()).topMargin = CommonUtils.getStatusBarHeight(getApplicationContext());
        // Seeding position 0 with the launching news lets the first page play before the presenter
        // answers.
        mVideoData.add(mVideoSchemer.news);
        mRecyclerView = findViewById(R.id.recycler_view);
        mViewPagerLayoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        mViewPagerLayoutManager.setItemPrefetchEnabled(true);
        mViewPagerLayoutManager.setInitialPrefetchItemCount(1);
        mAdapter = new VideoAdapter();
        mRecyclerView.setLayoutManager(mViewPagerLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mViewPagerLayoutManager.setOnViewPagerListener(new ViewPagerLayoutManager.OnViewPagerListener() {
            @Override
            public void onInitComplete(View view) {
                // Runs once the first page is laid out: it plays that page and warms up index 1,
                // but only if a batch has already arrived.
                mMyViewHolder = (VideoViewHolder) mRecyclerView.getChildViewHolder(view);
                mMyViewHolder.startPlayback();
                if (mVideoData.size() > 1) {
                    download(mVideoData.get(1));
                }
                mCurrentIndex = 0;
            }

            @Override
            public void onPageRelease(View view, boolean isNext, int pos) {
                // The page leaving the screen releases its player and reports its stats through
                // pausePlayback.
                VideoViewHolder vh = (VideoViewHolder) mRecyclerView.getChildViewHolder(view);
                vh.pausePlayback();
            }

            @Override
            public void onPageSelected(View view, int pos, boolean isBottom) {
                // Re-selecting the current page returns early, so only real page changes count
                // toward the scroll counter and the analytics.
                if (pos == mCurrentIndex) {
                    return;
                }
                addScrollPlayTimes();
                if (mMyViewHolder != null) {
                    // The old holder's start button is hidden first, then the new one's after
                    // playback starts.
                    mMyViewHolder.hideStartButton();
                }
                mMyViewHolder = (VideoViewHolder) mRecyclerView.getChildViewHolder(view);
                mMyViewHolder.startPlayback();
                mMyViewHolder.hideStartButton();
                // Next batch is requested when the second-to-last page is selected. With 10 items,
                // selecting position 8 triggers the load while one page is still left.
                if (pos == mAdapter.getItemCount() - 2) {
                    getMvpPresenter().loadVideoStream(0L);
                }
                int nextIndex = pos + 1;
                // The last page has no following item, so nothing is warmed up there.
                if (nextIndex < mAdapter.getItemCount()) {
                    download(mVideoData.get(nextIndex));
                }
                mCurrentIndex = pos;
                // Per-page event: entry time, new position, current time and milliseconds since
                // entry.
                new SensorsTracker.SensorsEventBuilder()
                        .put("af_video_stream_enter", mTimestamp)
                        .put("af_video_stream_position", pos)
                        .put("af_video_stream_timestamp", System.currentTimeMillis())
                        .put("af_video_stream_duration", System.currentTimeMillis() - mTimestamp)
                        .setEventName("af_video_stream")
                        .send(getApplicationContext());
            }
        });

        // The first load passes the launching news id; every later load passes 0L.
        getMvpPresenter().loadVideoStream(mVideoSchemer.news.id);
        // The static counter outlives this activity within the process. It is read from
        // preferences only while it is 0, so the saved value is picked up on first use.
        if (sScrollPlayTimes == 0) {
            sScrollPlayTimes = PreferenceUtil.getScrollPlayTimes(this);
        }
    }

    /**
     * Like results are not handled here, because the like button already toggled its state locally
     * before the request.
     */
    public void onResponseOptionSuccess(int what) {

    }

    public void onResponseOptionError(VolleyError error, int what) {

    }

    @Override
    public boolean needTitleTransparent() {
        return false;
    }

    @Override
    public void insertItemsToNextPosition(List<VideoStreamListModel.VideoStreamNewsModel> newsModels) {
        // Filters the batch in place in three stages: nulls, items ReadStatusManager reports as
        // read, and items already in mVideoData. What remains is appended to the end. If the batch
        // is empty at any stage, another batch is requested with 0L instead.
        if (newsModels == null || newsModels.isEmpty()) {
            getMvpPresenter().loadVideoStream(0L);
            return;
        }
        // Removal goes through the iterator, so the caller's list itself is shortened.
        Iterator<VideoStreamListModel.VideoStreamNewsModel> iterator = newsModels.iterator();
        while (iterator.hasNext()) {
            VideoStreamListModel.VideoStreamNewsModel model = iterator.next();
            if (model == null) {
                iterator.remove();
                continue;
            }
            if (ReadStatusManager.getInstance().isRead(model.id)) {
                iterator.remove();
            }
        }
        if (newsModels.isEmpty()) {
            getMvpPresenter().loadVideoStream(0L);
            return;
        }
        iterator = newsModels.iterator();
        while (iterator.hasNext()) {
            VideoStreamListModel.VideoStreamNewsModel model = iterator.next();
            if (model == null) {
                iterator.remove();
                continue;
            }
            // contains compares against the whole list using the models' equals.
            if (mVideoData.contains(model)) {
                iterator.remove();
            }
        }
        if (newsModels.isEmpty()) {
            getMvpPresenter().loadVideoStream(0L);
            return;
        }
        // If only the seed was present, start is 1, so the first new item is the next page and
        // gets warmed up right away.
        int start = mVideoData.size();
        mVideoData.addAll(newsModels);
        mAdapter.notifyItemRangeInserted(start, newsModels.size());
        if (start == 1) {
            download(newsModels.get(0));
        }
        // While the user is still on the first page and a next page now exists, the swipe guide is
        // re-evaluated on page 0.
        if (mVideoData.size() > 1 && mCurrentIndex == 0) {
            View child = mViewPagerLayoutManager.findViewByPosition(0);
            if (child != null) {
                ((VideoViewHolder) mRecyclerView.getChildViewHolder(child)).showGuide();
            }
        }
    }

    @Override
    public void insertItemsToLastPosition(List<VideoStreamListModel.VideoStreamNewsModel> newsModels) {
        // Same filtering as insertItemsToNextPosition: nulls, read items and items already listed
        // are dropped, and an empty result requests another batch with 0L.
        if (newsModels == null || newsModels.isEmpty()) {
            getMvpPresenter().loadVideoStream(0L);
            return;
        }
        Iterator<VideoStreamListModel.VideoStreamNewsModel> iterator = newsModels.iterator();
        while (iterator.hasNext()) {
            VideoStreamListModel.VideoStreamNewsModel model = iterator.next();
            if (model == null) {
                iterator.remove();
                continue;
            }
            if (ReadStatusManager.getInstance().isRead(model.id)) {
                iterator.remove();
            }
        }
        if (newsModels.isEmpty()) {
            getMvpPresenter().loadVideoStream(0L);
            return;
        }
        iterator = newsModels.iterator();
        while (iterator.hasNext()) {
            VideoStreamListModel.VideoStreamNewsModel model = iterator.next();
            if (model == null) {
                iterator.remove();
                continue;
            }
            if (mVideoData.contains(model)) {
                iterator.remove();
            }
        }
        if (newsModels.isEmpty()) {
            getMvpPresenter().loadVideoStream(0L);
            return;
        }
        // Like the other insert path, the survivors go after the last existing item, and the next
        // page is warmed up when only the seed was present.
        int start = mVideoData.size();
        mVideoData.addAll(newsModels);
        mAdapter.notifyItemRangeInserted(start, newsModels.size());
        if (start == 1) {
            download(newsModels.get(0));
        }
        // Same first-page guide refresh as in insertItemsToNextPosition.
        if (mVideoData.size() > 1 && mCurrentIndex == 0) {
            View child = mViewPagerLayoutManager.findViewByPosition(0);
            if (child != null) {
                ((VideoViewHolder) mRecyclerView.getChildViewHolder(child)).showGuide();
            }
        }
    }

    @Override
    public void removeItems(String tagsPattern) {
        // An empty pattern matches nothing and changes nothing.
        if (TextUtils.isEmpty(tagsPattern)) {
            return;
        }
        // With no item after the current page there is nothing to remove. For example, current
        // index 2 with 3 items returns here.
        if (mVideoData.size() <= mCurrentIndex + 1) {
            return;
        }
        int position = mCurrentIndex + 1;
        // The sublist runs from the item after the current page up to, but not including, the last
        // item. Removing through its iterator removes the same entries from mVideoData.
        Iterator<NewsGsonModel> iterator = mVideoData.subList(position, mVideoData.size() - 1).iterator();
        while (iterator.hasNext()) {
            NewsGsonModel model = iterator.next();
            if (!(model instanceof VideoStreamListModel.VideoStreamNewsModel)) {
                // Items that are not stream models are kept, and the adapter position moves past
                // them.
                position++;
                continue;
            }
            if (tagsPattern.equals(((VideoStreamListModel.VideoStreamNewsModel) model).tags_pattern)) {
                // After a removal, position stays the same because the next item shifts into that
                // index. Example: current 0 with [A,B,C,D,E] where B and C match. B is removed at
                // 1, C (now at 1) is removed at 1, D advances position to 2, and E is outside the
                // sublist.
                iterator.remove();
                mAdapter.notifyItemRemoved(position);
                continue;
            }
            position++;
        }
    }

    @Override
    public void moveItems(String tagsPattern) {
        if (TextUtils.isEmpty(tagsPattern)) {
            return;
        }
        // Needs at least three items after the current page. With current index 1, the list must
        // hold at least 5 items.
        if (mVideoData.size() <= mCurrentIndex + 3) {
            return;
        }
        int position = mCurrentIndex + 1;
        // Same range as removeItems: from the item after the current one up to, but not including,
        // the last.
        Iterator<NewsGsonModel> iterator = mVideoData.subList(position, mVideoData.size() - 1).iterator();
        List<NewsGsonModel> temp = new ArrayList<>();
        while (iterator.hasNext()) {
            NewsGsonModel model = iterator.next();
            if (!(model instanceof VideoStreamListModel.VideoStreamNewsModel)) {
                continue;
            }
            if (tagsPattern.equals(((VideoStreamListModel.VideoStreamNewsModel) model).tags_pattern)) {
                // Matches are collected in order and taken out of the range. Example: after the
                // current page, [B,C,D,E] where B and D match becomes [C,E,B,D].
                temp.add(model);
                iterator.remove();
            }
        }
        if (!temp.isEmpty()) {
            // addAll runs only after the sublist iteration has ended; changing mVideoData during
            // that iteration would throw ConcurrentModificationException.
            mVideoData.addAll(temp);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void addScrollPlayTimes() {
        // Counting stops after the value passes 5. A stored 5 becomes 6 and is saved, and later
        // scrolls write nothing. The guides only compare against 3.
        if (sScrollPlayTimes > 5) {
            return;
        }
        sScrollPlayTimes = sScrollPlayTimes + 1;
        PreferenceUtil.saveScrollPlayTimes(this, sScrollPlayTimes);
    }

    private void download(final NewsGsonModel model) {
        // Return early unless mNetworkStatus is 0 or NiceVideoPlayerManager.getInstance().enabled is set.
        if (mNetworkStatus != 0 && !NiceVideoPlayerManager.getInstance().enabled) {
            return;
        }
        // The cover is prefetched on the calling thread, before the video warm-up is scheduled.
        ImageLoaderManager.getInstance().prefetch(this, model.real_video_info.video_cover, null);
        // Background warm-up on the io scheduler. It opens the proxied video URL, reads up to 5 MB
        // and discards the bytes. There is no observer: exceptions are only printed, and
        // onComplete is emitted either way.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                try {
                    // The URL comes from VideoCacheProxy.getProxyUrl, so the read goes through
                    // that proxy instead of straight to the video source.
                    URL url = new URL(VideoCacheProxy.getProxyUrl(VideoStreamActivity.this, model.real_video_info.real_video_url));
                    // The type check opens its own connection; the request itself uses a second
                    // one opened on the next line.
                    if (!(FirebasePerfUrlConnection.instrument(url.openConnection()) instanceof HttpURLConnection)) {
                        return;
                    }
                    HttpURLConnection c = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    int responseCode = c.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = c.getInputStream();
                        byte[] buf = new byte[8192];
                        int downloadedBytes = 0;
                        int read = 0;
                        // 只预加载前 5MB
                        while ((read = is.read(buf)) != -1) {
                            downloadedBytes += read;
                            if (downloadedBytes < (1024 * 1024 * 5)) {
                                continue;
                            }
                            break;
                        }
                        is.close();
                    } else {
                        // Non-200 replies are only logged; the connection is still disconnected
                        // below.
                        LogUtils.logError(tag, "No file to download. Server replied HTTP code: " + responseCode);
                    }
                    c.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emitter.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
    }

    /**
     * Single view type: every page is a VideoViewHolder bound from mVideoData at its adapter
     * position.
     */
    private class VideoAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(VideoStreamActivity.this).inflate(R.layout.item_video_stream, parent, false);
            return new VideoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final NewsGsonModel model = mVideoData.get(position);
            ((VideoViewHolder) holder).bindData(model, position);
        }

        @Override
        public int getItemCount() {
            // An empty list gives zero pages, which is the state finish() leaves behind.
            return mVideoData == null ? 0 : mVideoData.size();
        }

        @Override
        public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
        }
    }

    /**
     * One page. It owns a player and its controller, the share, comment and like views, and lazily
     * inflated guides. It also keeps the timing fields used to report how long its video was
     * watched.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {
        private NiceVideoPlayer videoPlayer;
        private TextView commentCountView;
        private TextView descView;
        private View shareView;
        private View commentEditView;
        private TextView likeView;
        private TxVideoPlayerController controller;
        private View guideView;

        /**
         * 手势引导相关
         */
        private ViewGroup guideGestureLayout;
        private View handView;
        /**
         * Set in bindData. startPlayback reads the video URL from it, and both report methods read
         * its ids and duration.
         */
        private NewsGsonModel newsModel;

        /**
         * 上报相关
         */
        // 统计播放时间开始的时间戳
        private long costTimestamp;
        /**
         * Start of the currently open playing segment, or 0 when none is open.
         */
        private long startTimestamp;
        /**
         * Milliseconds played so far, summed from closed segments; cleared after each
         * reportPlayStats.
         */
        private long playedTime;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            videoPlayer = itemView.findViewById(R.id.player);
            commentCountView = itemView.findViewById(R.id.comment_count);
            descView = itemView.findViewById(R.id.desc);
            shareView = itemView.findViewById(R.id.share);
            commentEditView = itemView.findViewById(R.id.comment_edit);
            likeView = itemView.findViewById(R.id.like);
            // Each holder inflates its own controller and attaches it to its player with
            // setController.
            controller = (TxVideoPlayerController) LayoutInflater.from(VideoStreamActivity.this)
                    .inflate(R.layout.tx_video_palyer_controller, (ViewGroup) itemView, false);
            controller.useDialog(false);
            controller.setVideoControllerListener(new NiceVideoPlayerController.ControllerListener() {
                @Override
                public void onControlsVisibilityChanged(boolean isShowCapture) {
                    // The description is hidden while the controller reports capture controls
                    // visible, and shown otherwise.
                    descView.setVisibility(isShowCapture ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onPlayStateChanged(TxVideoPlayerController controller, int playerState) {
                    // State 7 reports the stats, then either shows the gesture guide or replays
                    // the video.
                    if (playerState == 7) {
                        reportPlayStats();
                        // The guide is chosen only when fewer than 3 scroll plays are counted, a
                        // later item exists and the device is not in landscape. For example, a
                        // counter of 2 on page 1 of 5 in portrait shows the guide; a counter of 3
                        // replays instead.
                        if (sScrollPlayTimes < 3 && mAdapter.getItemCount() - 1 > mCurrentIndex && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            showGestureGuide();
                        } else {
                            restartPlayback();
                        }
                    } else if (playerState == 3 || playerState == 5) {
                        // States 3 and 5 open a timed segment; one already open keeps its start.
                        if (startTimestamp == 0) {
                            startTimestamp = System.currentTimeMillis();
                        }
                    } else if (playerState == 6 || playerState == 4) {
                        // States 6 and 4 close the segment and add it to playedTime.
                        if (startTimestamp > 0) {
                            playedTime += System.currentTimeMillis() - startTimestamp;
                        }
                        startTimestamp = 0;
                    }
                }

                @Override
                public boolean hasNextVideo() {
                    // Returning false reports no next video to the controller; moving to the next
                    // page happens through swipes or the gesture guide's scroll.
                    return false;
                }
            });
            videoPlayer.setController(controller);
            // Both branches make the same call; the flag only records that a holder has now been
            // built.
            if (mIsFirstVideo) {
                mIsFirstVideo = false;
                videoPlayer.continueFromLastPosition(true);
            } else {
                videoPlayer.continueFromLastPosition(true);
            }
            controller.hideCenterStartButton();
        }

        public void bindData(final NewsGsonModel model, int position) {
            // Text, cover, size and length come from the bound model; real_video_info is read here
            // without a null check.
            commentCountView.setText(String.valueOf(model.comments_total));
            descView.setText(model.title);
            controller.hideCenterStartButton();
            controller.setImage(model.real_video_info.video_cover);
            controller.setSize(model.real_video_info.video_size);
            controller.setLenght(model.real_video_info.video_duration);
            newsModel = model;
            // The seed page carries the intent's one-page object, when there is one, as the view
            // tag. Other pages carry their news model. The shared click listeners branch on the
            // tag's type.
            if (position == 0 && mVideoSchemer.onePage != null) {
                commentCountView.setTag(mVideoSchemer.onePage);
                shareView.setTag(mVideoSchemer.onePage);
                commentEditView.setTag(mVideoSchemer.onePage);
            } else {
                commentCountView.setTag(newsModel);
                shareView.setTag(newsModel);
                commentEditView.setTag(newsModel);
            }
            commentCountView.setOnClickListener(mCommentOnClickListener);
            shareView.setOnClickListener(mShareOnClickListener);
            commentEditView.setOnClickListener(mCreateCommentOnClickListener);
            // The guide is re-evaluated on every bind, because the counter and the current index
            // change as pages move.
            showGuide();
            // The like button appears only on the seed page of a "tweet" launch that has a
            // one-page object; every other page hides it.
            if (position == 0 && "tweet".equals(mVideoSchemer.type) && mVideoSchemer.onePage != null) {
                likeView.setCompoundDrawablesWithIntrinsicBounds(mVideoSchemer.onePage.favorited ? R.drawable.twitter_liked : R.drawable.twitter_like_white, 0, 0, 0);
                likeView.setTextColor(Color.parseColor(mVideoSchemer.onePage.favorited ? "#FB7E7E" : "#FFFFFF"));
                likeView.setVisibility(View.VISIBLE);
                likeView.setText(String.valueOf(mVideoSchemer.onePage.favorite_count));
                likeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnePageOptionPresenter == null) {
                            mOnePageOptionPresenter = new OnePageOptionPresenter();
                            mOnePageOptionPresenter.attachView(VideoStreamActivity.this);
                        }
                        // The request carries the state from before the toggle: 1 if it was
                        // already favorited. Example: not favorited with a count of 10 sends 0,
                        // then becomes favorited with 11.
                        mOnePageOptionPresenter.operate((int) model.id, mVideoSchemer.onePage.favorited ? 1 : 0);
                        mVideoSchemer.onePage.favorited = !mVideoSchemer.onePage.favorited;
                        mVideoSchemer.onePage.favorite_count += (mVideoSchemer.onePage.favorited) ? 1 : -1;
                        likeView.setCompoundDrawablesWithIntrinsicBounds(mVideoSchemer.onePage.favorited ? R.drawable.twitter_liked : R.drawable.twitter_like_white, 0, 0, 0);
                        likeView.setText(String.valueOf(mVideoSchemer.onePage.favorite_count));
                        likeView.setTextColor(Color.parseColor(mVideoSchemer.onePage.favorited ? "#FB7E7E" : "#FFFFFF"));
                        // The toggled one-page object is written to the database so the new like
                        // state persists.
                        DataBaseWorker.saveOnePage(getApplicationContext(), mVideoSchemer.onePage, 0);
                    }
                });
            } else {
                likeView.setVisibility(View.GONE);
            }
        }

        public void showGuide() {
            // Shown while fewer than 3 scroll plays are counted and an item exists after the
            // current index. With 4 items and current index 3, the guide is hidden.
            if (sScrollPlayTimes < 3 && mVideoData.size() - 1 > mCurrentIndex) {
                if (guideView == null) {
                    // A ViewStub inflates once and leaves the hierarchy, so the inflated view is
                    // cached in guideView.
                    guideView = ((ViewStub) itemView.findViewById(R.id.guide_layout)).inflate();
                    final UnifyImageView imageView = (UnifyImageView) itemView.findViewById(R.id.guide_gif);
                    imageView.setImageURI(R.drawable.icon_guide_match_scroll, true);
                }
                guideView.setVisibility(View.VISIBLE);
            } else {
                if (guideView != null) {
                    guideView.setVisibility(View.GONE);
                }
            }
        }

        public void incrementCommentCount() {
            if (newsModel == null) {
                return;
            }
            if (commentCountView == null) {
                return;
            }
            // The model itself is changed, so a later rebind still shows the new count.
            ++newsModel.comments_total;
            commentCountView.setText(String.valueOf(newsModel.comments_total));
        }

        public void hideStartButton() {
            controller.hideCenterStartButton();
        }

        public void startPlayback() {
            // The URL is set up before autoPlay. costTimestamp marks the start of this viewing,
            // and startTimestamp stays 0 until state 3 or 5 opens a segment.
            videoPlayer.setUp(newsModel.real_video_info.real_video_url, null);
            controller.autoPlay();
            costTimestamp = System.currentTimeMillis();
            startTimestamp = 0;
        }

        public void restartPlayback() {
            // Replays using the URL from the earlier setUp; the timing restarts as in
            // startPlayback.
            videoPlayer.release();
            controller.autoPlay();
            costTimestamp = System.currentTimeMillis();
            startTimestamp = 0;
        }

        public void pausePlayback() {
            // The player is released before reporting, so the reported totals cover only time
            // already played.
            videoPlayer.release();
            controller.hideCenterStartButton();
            reportPlayStats();
        }

        private void reportPlayStats() {
            // Without a model or video info there is nothing to report.
            if (newsModel == null || newsModel.real_video_info == null) {
                return;
            }
            LogUtils.logDebug(tag, "mCostTimestamp:" + costTimestamp + "    mStartTimestamp:" + startTimestamp + "    mPlayedTime:" + playedTime);
            // A costTimestamp of 0 means this viewing was already reported, because the fields are
            // reset below. Each start therefore produces at most one report.
            if (costTimestamp == 0) {
                return;
            }
            // A segment still open is closed into playedTime before sending.
            if (startTimestamp > 0) {
                playedTime += System.currentTimeMillis() - startTimestamp;
            }
            final int count = mReportedIdMap.containsKey(newsModel.id) ? mReportedIdMap.get(newsModel.id) : 0;
            mReportedIdMap.put(newsModel.id, count + 1);
            // The presenter gets the id, the report number, the video length in seconds, the
            // seconds played and the seconds since playback started, all as strings.
            getMvpPresenter().loadVideoStreamPage(newsModel.id, count + 1, String.valueOf(newsModel.real_video_info.video_duration_sec), String.valueOf(playedTime / 1000), String.valueOf((System.currentTimeMillis() - costTimestamp) / 1000));
            new SensorsTracker.SensorsEventBuilder()
                    .put("af_news_id", newsModel.id)
                    .put("af_news_parent_id", newsModel.relate_parent_id)
                    .put("af_news_type", newsModel.statistics_type)
                    .put("af_news_play_duration", playedTime / 1000)
                    .put("af_news_play_total_time", (System.currentTimeMillis() - costTimestamp) / 1000)
                    .put("af_news_total_time", newsModel.real_video_info.video_duration_sec)
                    .setEventName("af_news_video_stream_play")
                    .send(getApplicationContext());
            // The item is marked read when the time since start exceeds half the video length.
            // Whole seconds are taken first: 16 s on a 30 s video gives 16/30 = 0.53, so it is
            // marked read.
            if ((System.currentTimeMillis() - costTimestamp) / 1000 / (newsModel.real_video_info.video_duration_sec * 1.0f) > 0.5) {
                ReadStatusManager.getInstance().markRead(BaseApplication.getContext(), newsModel.id);
            }
            // Resetting makes a second call before the next start return at the costTimestamp
            // check.
            costTimestamp = 0;
            playedTime = 0;
            startTimestamp = 0;
            // Near the end of the list another batch is requested. With 10 items, a current index
            // of 8 or more triggers it.
            if (mCurrentIndex >= mVideoData.size() - 2) {
                getMvpPresenter().loadVideoStream(0L);
            }
        }

        /**
         * Sends the same stats as reportPlayStats but through AppWorker, marks the item read
         * regardless of watch ratio, and leaves the timing fields untouched.
         */
        public void reportOnBackground() {
            LogUtils.logDebug(tag, "reportBackground mCostTimestamp:" + costTimestamp + "    mStartTimestamp:" + startTimestamp + "    mPlayedTime:" + playedTime);
            if (newsModel == null || newsModel.real_video_info == null || costTimestamp == 0) {
                return;
            }
            if (startTimestamp > 0) {
                playedTime += System.currentTimeMillis() - startTimestamp;
            }
            final int count = mReportedIdMap.containsKey(newsModel.id) ? mReportedIdMap.get(newsModel.id) : 0;
            mReportedIdMap.put(newsModel.id, count + 1);
            ReadStatusManager.getInstance().markRead(BaseApplication.getContext(), newsModel.id);
            AppWorker.reportVideoPlay(VideoStreamActivity.this, newsModel.id, count + 1, String.valueOf(newsModel.real_video_info.video_duration_sec), String.valueOf(playedTime / 1000), String.valueOf((System.currentTimeMillis() - costTimestamp) / 1000));
            new SensorsTracker.SensorsEventBuilder()
                    .put("af_news_id", newsModel.id)
                    .put("af_news_parent_id", newsModel.relate_parent_id)
                    .put("af_news_type", newsModel.statistics_type)
                    .put("af_news_play_duration", playedTime / 1000)
                    .put("af_news_play_total_time", (System.currentTimeMillis() - costTimestamp) / 1000)
                    .put("af_news_total_time", newsModel.real_video_info.video_duration_sec)
                    .setEventName("af_news_video_stream_play")
                    .send(getApplicationContext());
        }

        private void showGestureGuide() {
            if (guideGestureLayout == null) {
                // Inflated once from its ViewStub; later calls only make it visible again.
                guideGestureLayout = (ViewGroup) ((ViewStub) itemView.findViewById(R.id.guide_gesture_layout)).inflate();
                handView = guideGestureLayout.findViewById(R.id.hand);
                guideGestureLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Any touch hides the guide and stops the hand animation. Returning false
                        // leaves the event unconsumed.
                        guideGestureLayout.setVisibility(View.GONE);
                        handView.clearAnimation();
                        return false;
                    }
                });
            }
            guideGestureLayout.setVisibility(View.VISIBLE);
            final View arrow = guideGestureLayout.findViewById(R.id.arrow);
            // Posting defers reading the arrow height until after the current message, giving the
            // newly shown layout a chance to be measured.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Moves the hand upward by exactly the arrow's height.
                    TranslateAnimation tranAnim = new TranslateAnimation(0, 0, 0, -arrow.getHeight());
                    tranAnim.setDuration(1500);
                    tranAnim.setInterpolator(new AccelerateInterpolator());
                    // Three repeats mean four runs of 1500 ms, so the hint lasts about 6000 ms
                    // unless a touch stops it.
                    tranAnim.setRepeatCount(3);
                    tranAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            guideGestureLayout.setVisibility(View.GONE);
                            handView.clearAnimation();
                            // At the end the guide is hidden and the list scrolls by one full
                            // RecyclerView height, which moves to the next page and reaches
                            // onPageSelected.
                            mRecyclerView.smoothScrollBy(0, mRecyclerView.getHeight(), new AccelerateInterpolator(2));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    handView.startAnimation(tranAnim);
                }
            });
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private void setStartPostTransition(final View view) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                startPostponedEnterTransition();
                return false;
            }
        });
    }

    /**
     * Opens the comment editor with request code 0, so onActivityResult can bump the count on
     * return.
     */
    private View.OnClickListener mCreateCommentOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() instanceof NewsGsonModel) {
                final NewsGsonModel news = (NewsGsonModel) view.getTag();
                Intent commentIntent = new CommentScheme.CommentSchemeBuilder().setId(news.id).setFromTweet(false).build().toIntent(VideoStreamActivity.this.getApplicationContext());
                startActivityForResult(commentIntent, 0);
            } else if (view.getTag() instanceof OnePageModel) {
                final OnePageModel onePage = (OnePageModel) view.getTag();
                // One-page comments use type 1 and source 1; news comments set only the id and
                // setFromTweet(false).
                Intent intent = new CommentScheme.CommentSchemeBuilder()
                        .setId(onePage.id)
                        .setType(1)
                        .setSource(1)
                        .build()
                        .toIntent(VideoStreamActivity.this.getApplicationContext());
                startActivityForResult(intent, 0);
            }
        }
    };

    private View.OnClickListener mShareOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof NewsGsonModel) {
                final NewsGsonModel news = (NewsGsonModel) v.getTag();
                // News shares use the share title as both title and content, with type "article".
                Intent intent = new ShareScheme.Builder()
                        .setTitle(news.share_title)
                        .setContent(news.share_title)
                        .setType("article")
                        .setUrl(news.share)
                        .build().toIntent(getApplicationContext());
                VideoStreamActivity.this.startActivity(intent);
                // Fade animations apply only to news shares.
                overridePendingTransition(com.quaderel.news.R.anim.fade_in, com.quaderel.news.R.anim.fade_out);
            } else if (v.getTag() instanceof OnePageModel) {
                final OnePageModel onePage = (OnePageModel) v.getTag();
                Intent intent = new ShareScheme.Builder()
                        .setTitle(onePage.text)
                        .setUrl(onePage.share_url)
                        .setType("tweet")
                        .setId(onePage.id)
                        .build()
                        .toIntent(getApplicationContext());
                // Only the one-page branch checks for a null intent before starting it.
                if (intent != null) {
                    VideoStreamActivity.this.startActivity(intent);
                }
            }
        }
    };

    /**
     * Tapping the comment count opens the news comment list for a news model, or the one-page
     * detail at position 0 for a one-page object.
     */
    private View.OnClickListener mCommentOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof NewsGsonModel) {
                final NewsGsonModel mNews = (NewsGsonModel) v.getTag();
                Intent intent = new NewsCommentSchemer.Builder().setId(mNews.id).build().toIntent(getApplicationContext());
                startActivity(intent);
            } else if (v.getTag() instanceof OnePageModel) {
                final OnePageModel onePage = (OnePageModel) v.getTag();
                Intent intent = new OnePageDetail.Builder()
                        .setId(onePage.id)
                        .setPosition(0)
                        .setOnePage(onePage)
                        .build()
                        .toIntent(getApplicationContext());
                VideoStreamActivity.this.startActivity(intent);
            }
        }
    };
}
