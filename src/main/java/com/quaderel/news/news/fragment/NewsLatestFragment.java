/*
 * Shows one scrolling news tab built from a tab model or a bare URL; request() asks the presenter
 * for the first or next page, and the presenter's callbacks feed handleNewsRequest, which reshapes
 * the response (date groups, headline modules, match card, menus, ads) into NewsLatestAdapter's
 * list. That adapter sits inside an ad-wrapping adapter, so code converts between data indices and
 * wrapper positions with toOriginalPosition and toAdapterPosition. For tab id 1 it polls match
 * data while visible, keeps a match card and chat room current, and drops articles repeating the
 * match news. EventBus events trigger refreshes, related-news merges and ad removal.
 */
package com.quaderel.news.news.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.admob.core.AdMobRecyclerAdapter;
import com.alibaba.fastjson.JSON;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.ChatRoomStateModel;
import com.quaderel.news.model.ChatStateModel;
import com.quaderel.news.model.HotNewsModel;
import com.quaderel.news.model.MessageModel;
import com.quaderel.news.model.NewsExpandMatchListModel;
import com.quaderel.news.model.NewsMatchListModel;
import com.quaderel.news.model.db.TabsDbModel;
import com.quaderel.news.model.gson.ModulesArticlesModel;
import com.quaderel.news.model.gson.ModulesTitleModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.model.gson.NewsListGsonModel;
import com.quaderel.news.model.gson.SummaryCommentModel;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.news.R;
import com.quaderel.news.news.activity.NewsModuleListActivity;
import com.quaderel.news.news.adapter.NewsLatestAdapter;
import com.quaderel.news.news.animator.NewsItemAnimator;
import com.quaderel.news.news.contract.CreateCommentContract;
import com.quaderel.news.news.contract.NewsMatchContract;
import com.quaderel.news.news.db.ChatMessageDatabase;
import com.quaderel.news.news.match.NewsCardBinder.GalleryViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.MatchExportViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.OnePageViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.PhotoGalleryViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.VideoCardViewHolder;
import com.quaderel.news.news.match.NewsCardBinder.VideoCommentViewHolder;
import com.quaderel.news.news.list.NewsGroup;
import com.quaderel.news.news.model.ImpressionModel;
import com.quaderel.news.news.model.ImpressionTraceModel;
import com.quaderel.news.news.presenter.CreateCommentPresenter;
import com.quaderel.news.news.presenter.NewsLatestPresenterImpl;
import com.quaderel.news.news.view.CommentShareView;
import com.quaderel.news.news.view.NewsMatchExportView;
import com.quaderel.news.news.view.NewsScoreSingleView;
import com.quaderel.news.news.view.NewsTopicView;
import com.quaderel.news.news.view.NewsVoteTwoView;
import com.quaderel.news.net.RequestManager;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.ActivityHelper;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.util.TimeUtils;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.ModuleCloseDialog;
import com.quaderel.news.view.MyRecyclerView;
import com.quaderel.news.view.NewsHeadGalleryView;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.XListView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.alnodor.news.core.event.BooleanEvent;
import com.alnodor.news.core.event.FeedRefreshEvent;
import com.alnodor.news.core.event.HeadlineRefreshEvent;
import com.alnodor.news.core.event.IntBoolIntHolder;
import com.alnodor.news.core.event.IntIndex;
import com.alnodor.news.core.event.ModuleCloseEvent;
import com.alnodor.news.core.scheme.ColumnsSchemer;
import com.alnodor.news.core.scheme.NewsImageGallery;
import com.alnodor.news.core.scheme.NewsSchemer;
import com.alnodor.news.core.scheme.WebSchemer;
import com.alnodor.news.core.scheme.ShareScheme;
import com.alnodor.news.core.scheme.SpecialsSchemer;
import com.alnodor.news.core.scheme.VideoGallerySchemer;
import com.alnodor.news.core.scheme.VideoStreamSchemer;
import com.android.volley.VolleyError;
import com.ralvador.ads.sdk.AdsStorage;
import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.event.AdsEvent;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;
import com.ralvador.ads.sdk.model.AdsResponseModel;
import com.ralvador.library.im.sdk.IMConversation;
import com.ralvador.library.im.sdk.IMConversationListener;
import com.ralvador.library.im.sdk.IMMessage;
import com.ralvador.library.im.sdk.IMMessagesCallback;
import com.facebook.appevents.AppEventsLogger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新
 */
public class NewsLatestFragment extends MvpFragment<NewsMatchContract.View2, NewsMatchContract.Presenter> implements CreateCommentContract.View2, NewsMatchContract.View2, XListView.OnXListViewListener {

    /**
     * onCreate appends the tab label, or a timestamp when there is no tab model. The result serves
     * as an owner key: onEventMainThread(NewsGroup) merges a group only when group.url equals it,
     * and item clicks pass it as the "owner" extra.
     */
    private String TAG               = "NewsLatestFragment";
    /**
     * Id recorded for match cards in reportNewsShow. A match card counts as a single shown entry
     * no matter what data it holds, so it is reported once until it scrolls out of view.
     */
    private static final int MATCH_FAKE_NEWS_ID = -100;
    private SwipeRefreshLayout          swipeRefreshLayout;
    private MyRecyclerView              mRecyclerView;
    private BaseLinearLayoutManager     mLayoutManager;
    private EmptyView mEmptyView;
    private NewsLatestAdapter           adapter;
    private TabsDbModel                 mTabsDbModel;
    private int                         position;
    private String                      nextUrl;
    /**
     * Set to true only after the tab-model branch of request() hands a call to the presenter. It
     * is cleared in onResponseNews, onNotModifyNews and onErrorResponse. onRefresh, onLoadMore and
     * the refresh events check it so that only one tab request runs at a time. The URL-only branch
     * of request() never sets it.
     */
    private AtomicBoolean               requestRunning        = new AtomicBoolean(false);
    private String                      extra;
    private boolean                     mRecommend;
    /**
     * Cleared and set by BooleanEvent. The fragment counts as visible only when this flag, the
     * user-visible hint and the resumed state all hold together.
     */
    private boolean                     mParentFragmentShowing = true;
    /**
     * Set when the scroll listener starts a next-page load and cleared in onResponseNews and
     * onNotModifyNews. While it is set, the bottom-of-list trigger, the headline refresh event and
     * video auto-play all stand down.
     */
    private boolean                     isLoading              = false;
    private String                      mUrl;
    private int                         mCurrentPosition       = 0;
    /**
     * Number of synthetic rows (gallery, match card, menus) counted at the head of the list.
     * reportNewsShow subtracts it from the row position before reporting. Example: with a gallery
     * and a match card, the offset is 2, so row 5 is reported as position 3.
     */
    private int                         mOffsetIndex           = 0;
    /**
     * Day of the last date group from the previous page. handHot skips a second header for that
     * day when the next page continues it.
     */
    private String                      mLatestHotNewsDate;
    @NewsType
    private String                      mNewsType              = "TYPE_OTHER";

    /**
     * Small state machine for programmatic scrolls. The onShow callbacks set it to 1. The first
     * idle scroll state moves it to 2, and the next idle gives focus back to mParent and returns
     * it to 0.
     */
    private int                         mRecyclerViewAutoMovingStatus = 0;

    private Handler                     mMainHandler;

    /**
     * Sticky date bar. It is inflated only for "hot" and "top_comment" tabs and stays null
     * otherwise, so the second scroll listener's onScrolled returns at once.
     */
    private View                        mSuspensionBar;
    private NewsMatchListModel          mNewsMatchListModel;

    LinearLayout mParent;
    private boolean                     mIsHotType = false;
    private ViewGroup                   mSuspensionBarLayout;
    private TextView                    mSuspensionTextView;
    private int                         mSuspensionHeight;
    /**
     * Written only by onFragmentVisibleChanged. Toasts for request, vote, score and like results
     * are shown only while it is true.
     */
    private boolean                     mIsFragmentVisible = false;
    private UserEntity                  mUserEntity;

    /**
     * Chat room data taken from the exposed match. onResume reopens the room when its id is
     * positive and its state is 1, because onPause quits the room. sendChatMessage reads the peer
     * fields from it.
     */
    private ChatRoomStateModel          mChatRoomInfoModel;
    private String                      mHomeTeamId;
    /**
     * Newest match timestamp seen so far. checkIfMatchNeedRefresh starts a full match refresh only
     * when a response carries a later one.
     */
    private long                        mMatchRefreshTimestamp = 0;

    private ModuleCloseDialog mDialog;
    private ArrayList<ImpressionModel> mImpressionModels      = new ArrayList<>();
    private ArrayList<ImpressionTraceModel> mImpressionTraceModels = new ArrayList<>();
    private ArrayList<ImpressionTraceModel> mCurImpressionTraceModels = new ArrayList<>();
    private List<ImpressionTraceModel> mTempTraceModels      = new ArrayList<>();
    /**
     * Kept from the first page that had a pendant icon. The comment share card uses it when it
     * renders.
     */
    private NewsListGsonModel.PendantModel mPendantModel;
    /**
     * Time at which update() began observing comment summaries. The observer uses it to judge
     * which entries are stale.
     */
    private long                        mQueryCommentTimestamp;
    private CreateCommentPresenter      mCreateCommentPresenter;
    /**
     * Set in onCreate and reset to 0 once a page-time or page-error event has been sent. That
     * makes each timing event fire only once per fragment.
     */
    private long                        mNewsStartTimestamp;
    /**
     * Computed in onResume as the time since the global ad load mark, or else since
     * mNewsStartTimestamp. Timing events send it as page_time and report the rest of the elapsed
     * time as request_time.
     */
    private long                        mPageConsumeTime;
    /**
     * Time of the last hide, or of the first load. onFragmentVisibleChanged compares against it to
     * decide on an automatic refresh after five minutes.
     */
    private long                        mOnPauseTimeStamp;
    private long                        mTimestamp;
    private int                         mRecyclerViewHeight;
    /**
     * Height for an inline video: the screen width less 40dp, scaled to 16:9.
     */
    private int                         mVideoHeight;

    //小视频播放器
    private long mPlayVideoTimestamp;
    private long mPlayVideoStartTimestamp;
    private long mPlayVideoDuration;

    /**
     * Wraps the news adapter and inserts ad rows. Wrapper positions and data indices differ
     * whenever ads are present, so every lookup must convert between them.
     */
    private AdMobRecyclerAdapter mAdMobRecyclerAdapter;
    /**
     * Stays at Integer.MAX_VALUE until ad settings supply an interval. addAds adds it to a
     * position with long arithmetic capped at Integer.MAX_VALUE, so the large default cannot
     * overflow.
     */
    int mAdsInterval = Integer.MAX_VALUE;
    int mAdsStartPosition = 0;
    String mAdsId;
    /**
     * Maps a data index to an ad SDK id for each ad slot built in addAds. revisePositions moves
     * these slots off special rows into revisePositionsIds.
     */
    HashMap<Integer,String> mPositionId;
    HashMap<Integer, String> revisePositionsIds;
    /**
     * Last stored ad response. AdsEvent drops its ad data, and addAds removes entries from its ad
     * list as it places them.
     */
    private AdsResponseModel mAdResponse;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Main-looper handler. Runnables posted from network, database and chat callbacks run on
        // the UI thread after the current layout pass.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNewsStartTimestamp = System.currentTimeMillis();
        // Arguments win over saved state; saved state is read only when no arguments exist.
        // onSaveInstanceState does not store "news_type", so a restore from saved state alone
        // keeps the default type.
        if (getArguments() != null) {
            Bundle b = getArguments();
            mTabsDbModel = b.getParcelable("model");
            position = b.getInt("position");
            extra = b.getString("extra");
            mRecommend = b.getBoolean("recommend");
            mUrl = b.getString("url");
            if (b.containsKey("news_type")) {
                mNewsType = b.getString("news_type");
            }
        } else if (savedInstanceState != null) {
            Bundle b = savedInstanceState;
            mTabsDbModel = b.getParcelable("model");
            position = b.getInt("position");
            extra = b.getString("extra");
            mRecommend = b.getBoolean("recommend");
            mUrl = b.getString("url");
            if (b.containsKey("news_type")) {
                mNewsType = b.getString("news_type");
            }
        }

        // Registered before the early return below, so URL-only instances also get events. The
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        // Without a tab model, the tab-click tracking and the video height step are skipped, and
        // mVideoHeight stays 0.
        if (mTabsDbModel == null) {
            TAG += System.currentTimeMillis();
            return;
        }
        TAG += mTabsDbModel.label;

        // Only the tab at position 0 sends a tab-click event when it is created.
        if (position == 0) {
            try {
                JSONObject json = new JSONObject();
                json.put("tab_name", mTabsDbModel.label);
                String page_name = TextUtils.isEmpty(extra) ? "news" : "video";
                SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance(getActivity());
                if (sensorsDataAPI != null) {
                    sensorsDataAPI.track(page_name + "_tab_click", json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //小视频播放器高度
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Integer math multiplies before dividing. Example: width 1080 and 40dp = 120px give (960
        // * 9) / 16 = 540.
        mVideoHeight = ((width - CommonUtils.dip2px(getContext(), 40)) * 9) / 16;
    }

    /**
     * setupViews builds the adapter and listeners first. The first request is posted to the
     * RecyclerView so it runs after layout. A tab requests only when it is visible or when
     * RequestManager has no pending request for its api. Tab id 1 also fetches match data.
     * mOnPauseTimeStamp starts the five-minute auto-refresh clock.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (mTabsDbModel != null) {
                    adapter.setTabId(mTabsDbModel.id);
                    adapter.setPageType(mTabsDbModel.label);
                    if ((getUserVisibleHint() || !RequestManager.getInstance().hasRequest(mTabsDbModel.api))) {
                        request(NewsLatestFragment.this, 0);
                        if (mTabsDbModel.id == 1) {
                            requestMatchInfo(true);
                        }
                        swipeRefreshLayout.setRefreshing(true);
                        mOnPauseTimeStamp = System.currentTimeMillis();
                    }
                } else if (!TextUtils.isEmpty(mUrl) && !RequestManager.getInstance().hasRequest(mUrl)) {

                    request(NewsLatestFragment.this, 0);
                    swipeRefreshLayout.setRefreshing(true);
                    mOnPauseTimeStamp = System.currentTimeMillis();
                }
                openCommentChat();
            }
        });

    }

    /**
     * onResume and onPause report visibility only when the parent is showing and the user-visible
     * hint is set, so a hidden pager page does not start polling or galleries.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        if (mParentFragmentShowing && getUserVisibleHint()) {
            onFragmentVisibleChanged(true);
        }
        if (mChatRoomInfoModel != null && mChatRoomInfoModel.chatroom_id > 0 && mChatRoomInfoModel.state == 1) {
            openChat(mChatRoomInfoModel.chatroom_id);
        }
        // The global ad load mark takes precedence over the fragment start time when measuring
        // page time.
        if (AppGlobals.adLoadTime != 0) {
            mPageConsumeTime = System.currentTimeMillis() - AppGlobals.adLoadTime;
        } else if (mNewsStartTimestamp != 0) {
            mPageConsumeTime = System.currentTimeMillis() - mNewsStartTimestamp;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        if (mParentFragmentShowing && getUserVisibleHint()) {
            onFragmentVisibleChanged(false);
        }
        // The match chat room is left on every pause and reopened in onResume when the stored room
        // is active.
        getMvpPresenter().quitChatRoom();
    }

    /**
     * Stops the spinner, sets the footer state, stops the gallery and auto-play, and for tab id 1
     * releases the chat. The comment presenter is detached because sendComment attached it to this
     * fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRecyclerView != null && adapter != null) {
            swipeRefreshLayout.setRefreshing(false);
            adapter.setFooterState(6);
        }
        if (adapter != null) {
            adapter.hideGallery();
            adapter.resetAutoPlay();
        }
        if (mTabsDbModel != null && mTabsDbModel.id == 1) {
            getMvpPresenter().releaseChat();
            getMvpPresenter().quitChatRoom();
        }
        if (mCreateCommentPresenter != null){
            mCreateCommentPresenter.detachView();
        }
    }

    /**
     * Unregisters from EventBus before tearing down, so no event reaches a released adapter. The
     * wrapper is destroyed before the inner adapter is released.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (mAdMobRecyclerAdapter != null){
            mAdMobRecyclerAdapter.destroy();
        }
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    @Override
    protected void initView(View view) {

    }

    /**
     * The pager can call this before the view exists; the getView check covers that. A newly
     * visible page with rows posts record() to run after the current frame.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() == null) {
            return;
        }
        if (isVisibleToUser) {
            if (isResumed() && mParentFragmentShowing) {
                onFragmentVisibleChanged(true);
            }
            if (adapter.getItemCount() > 0) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        record();
                    }
                });
            }
        } else {
            if (isResumed() && mParentFragmentShowing) {
                onFragmentVisibleChanged(false);
            }
        }
    }

    /**
     * Tab page with a recommend flag. There is no extra, so analytics treat it as a news page.
     */
    public static NewsLatestFragment newInstance(TabsDbModel mode, int position, boolean recommend) {
        final NewsLatestFragment fragment = new NewsLatestFragment();
        final Bundle args = new Bundle();
        args.putParcelable("model", mode);
        args.putInt("position", position);
        args.putBoolean("recommend", recommend);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tab page with a news type and an extra. A non-empty extra makes analytics report a video
     * page and use the "video_tab_" prefix.
     */
    public static NewsLatestFragment newInstance(TabsDbModel mode, @NewsType String type, String extra, int position) {
        final NewsLatestFragment fragment = new NewsLatestFragment();
        final Bundle args = new Bundle();
        args.putParcelable("model", mode);
        args.putString("news_type",type);
        args.putInt("position", position);
        args.putString("extra", extra);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * URL-only page. There is no tab model, so match polling, ads, dedupe and most analytics are
     * skipped, and requests use the tab id 0.
     */
    public static NewsLatestFragment newInstance(String url) {
        final NewsLatestFragment fragment = new NewsLatestFragment();
        final Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("model", mTabsDbModel);
        outState.putInt("position", position);
        outState.putBoolean("recommend", mRecommend);
        outState.putString("extra", extra);
        outState.putString("url", mUrl);
        super.onSaveInstanceState(outState);
    }

    @Override
    public NewsMatchContract.Presenter createMvpPresenter() {
        // The presenter shares the fragment's request tag, so its requests are grouped under the
        // same tag as the ad and comment requests.
        return new NewsLatestPresenterImpl(getRequestTag());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_latest_layout;
    }

    @Override
    protected void setListener() {

    }

    /**
     * When a request is already running, the spinner is kept on and no second request is sent.
     * Otherwise the first page is requested, tab id 1 refreshes match data, and refresh events are
     * sent; the event names depend on the extra.
     */
    @Override
    public void onRefresh() {
        if (requestRunning.get()) {
            swipeRefreshLayout.setRefreshing(true);
            return;
        }
        request(this, 0);
        if (mTabsDbModel != null && mTabsDbModel.id == 1) {
            requestMatchInfo(true);
        }
        if (TextUtils.isEmpty(extra)) {
            CommonUtils.trackEvent("main_headline_article_refresh");
        } else if (extra.equals("all")) {
            CommonUtils.trackEvent("all_article_refresh");
        } else {
            CommonUtils.trackEvent("highlight_article_refresh");
        }
        if (mTabsDbModel == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("tab_name", mTabsDbModel.label);
            String page_name = TextUtils.isEmpty(extra) ? "news" : "video";
            SensorsTracker.track(BaseApplication.getCurrentApplication(), page_name + "_refresh", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tab re-selected for this page. If the list is past row 1 it scrolls to the top, and it
     * refreshes after an 800 ms delay unless a refresh is already showing.
     */
    public void onEvent(IntIndex index) {
        if (index.index == position) {
            if (!swipeRefreshLayout.isRefreshing()) {
                if (mLayoutManager.findFirstVisibleItemPosition() > 1) {
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.smoothScrollToPosition(0);
                        }
                    });
                }
                swipeRefreshLayout.setRefreshing(true);
                refreshDelay();
            }
        }
    }

    /**
     * Module-close requests are honoured only on the tab with id 1.
     */
    public void onEvent(ModuleCloseEvent event) {
        if (mTabsDbModel != null && mTabsDbModel.id == 1) {
            showCloseDialog(event.url, event.title, event.position, event.count);
        }
    }

    /**
     * Merges a related-news group below the data row at index group.type. The group must belong to
     * this fragment (url equals TAG), the page must be visible, and "top_comment" tabs are
     * skipped. group.date is the dedupe key stored in preferences, so one group is merged only
     * once.
     */
    public void onEventMainThread(NewsGroup group) {
        if (mTabsDbModel != null && "top_comment".equals(mTabsDbModel.type)) {
            return;
        }
        if (!getUserVisibleHint()) {
            return;
        }
        if (group == null || group.newsList == null || group.newsList.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(group.url) || !group.url.equals(TAG)) {
            return;
        }
        //防止重复合并
        Set<String> set = PreferenceUtil.getRelateNewsIds(getContext());
        if (set != null && !set.isEmpty()) {
            if (set.contains(group.date)) {
                return;
            }
        } else {
            set = new HashSet<>();
        }
        List<NewsGsonModel> datas = adapter.getNewsList();
        List<NewsGsonModel> newsGsonModels = group.newsList;
        boolean isRemove = false;
        // Incoming items that are null, have id 0 or were already read are dropped. An item
        // already in the list is moved up when its existing copy lies below the anchor and is a
        // plain article; otherwise the incoming copy is dropped. Removing only indices above
        // group.type leaves the anchor index valid.
        for (Iterator<NewsGsonModel> it = newsGsonModels.iterator(); it.hasNext(); ) {
            NewsGsonModel model = it.next();
            if (model == null || model.id == 0) {
                it.remove();
                continue;
            }
            if (ReadStatusManager.getInstance().isRead(model.id)){
                it.remove();
                continue;
            }
            if (datas.contains(model)) {
                int index = datas.indexOf(model);
                NewsGsonModel temp = datas.get(index);
                if (index > group.type && !temp.isRelateModuleNews() && !temp.isRelateVideos() && !temp.isRelatePhotos()) {
                    datas.remove(index);
                    isRemove = true;
                } else {
                    it.remove();
                }
            }
        }

        boolean isInsert = false;
        // Insertion requires surviving items and an anchor index inside the current list.
        if (newsGsonModels.size() > 0 && (group.type >= 0 && group.type < datas.size())) {
            List<NewsGsonModel> datas_list = null;
            List<NewsGsonModel> video_list = null;
            List<NewsGsonModel> common_list = null;
            NewsGsonModel topic_model = null;
            // Items are sorted by cell_style, ignoring case, into topic, video, photo and default
            // buckets. Items with any other or empty style are dropped. relateNewsPosition counts
            // from 0 inside each bucket.
            for (NewsGsonModel model : newsGsonModels) {
                model.relate_parent_id = group.date;
                if (!TextUtils.isEmpty(model.cell_style) && model.cell_style.equalsIgnoreCase("default")) {
                    if (common_list == null) {
                        common_list = new ArrayList<>();
                    }
                    model.relateNewsPosition = common_list.size();
                    common_list.add(model);
                } else if (!TextUtils.isEmpty(model.cell_style) && model.cell_style.equalsIgnoreCase("topic")) {
                    // Every topic item is folded into one synthetic row whose relateNewsList holds
                    // them under the group title.
                    if (topic_model == null) {
                        topic_model = new NewsGsonModel();
                        topic_model.related_title = group.title;
                    }
                    if (topic_model.relateNewsList == null) {
                        topic_model.relateNewsList = new ArrayList<>();
                    }
                    model.relateNewsPosition = topic_model.relateNewsList.size();
                    model.related_title = group.title;
                    topic_model.relateNewsList.add(model);
                } else if (!TextUtils.isEmpty(model.cell_style) && model.cell_style.equalsIgnoreCase("video")) {
                    if (video_list == null) {
                        video_list = new ArrayList<>();
                    }
                    model.related_title = group.title;
                    video_list.add(model);
                } else if (!TextUtils.isEmpty(model.cell_style) && model.cell_style.equalsIgnoreCase("photo")) {
                    if (datas_list == null) {
                        datas_list = new ArrayList<>();
                    }
                    model.relateNewsPosition = datas_list.size();
                    model.related_title = group.title;
                    datas_list.add(model);
                }
            }

            // Rows are inserted in the order topic row, videos, photos, then defaults.
            List<NewsGsonModel> new_list = new ArrayList<>();
            if (topic_model != null) {
                new_list.add(topic_model);
            }
            if (video_list != null && !video_list.isEmpty()) {
                new_list.addAll(video_list);
            }
            if (datas_list != null) {
                new_list.addAll(datas_list);
            }
            if (common_list != null && !common_list.isEmpty()) {
                new_list.addAll(common_list);
            }
            if (!new_list.isEmpty()) {
                // The anchor's inline comment preview is cleared, both in the data and in its
                // bound holder when that holder implements CommentInfoHolder.
                if (datas.get(group.type) != null && datas.get(group.type).comment_info != null) {
                    datas.get(group.type).comment_info.clear();
                    RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mAdMobRecyclerAdapter.toAdapterPosition(group.type));
                    if (holder instanceof CommentInfoHolder) {
                        ((CommentInfoHolder) holder).clearCommentInfo();
                    }
                }
                // When the anchor is the last row the rows are appended; otherwise they go right
                // after the anchor. Example: anchor 3 in a list of 10 puts the new rows at index
                // 4.
                if (datas.size() - 1 == group.type) {
                    datas.addAll(new_list);
                } else {
                    datas.addAll(group.type + 1, new_list);
                }
                mAdMobRecyclerAdapter.onItemsInserted(mAdMobRecyclerAdapter.toAdapterPosition(group.type)+1);
                isInsert = true;
            }
        }
        // setNews runs only when the list actually changed, and the group date is saved only after
        // an insert, so a group whose items were all dropped can merge later.
        if (isRemove || isInsert) {
            adapter.setNews(datas);
        }
        if (isInsert) {
            set.add(group.date);
            PreferenceUtil.saveRelateNewsIds(getContext(), set);
            reportNewsShow();
        }
    }

    /**
     * Refresh request for this page. It runs when forced by the event or when the list is empty,
     * and only if no request is running. With rows present, the spinner shows first and the
     * refresh is delayed.
     */
    public void onEvent(IntBoolIntHolder event) {
        if (event.value == position) {
            if (adapter != null && (event.enabled || adapter.getItemCount() <= 0)) {
                if (!requestRunning.get()) {
                    if (adapter.getItemCount() > 0) {
                        swipeRefreshLayout.setRefreshing(true);
                        refreshDelay();
                    } else {
                        onRefresh();
                    }
                }
            }
        }
    }

    /**
     * A true flag means the parent screen is hidden. The change is forwarded only while this page
     * is the one the user sees and is resumed.
     */
    public void onEvent(BooleanEvent event) {
        //主Fragment可见时才需要响应这个事件
        if (event == null || !getUserVisibleHint()) {
            return;
        }
        if (event.flag) {
            mParentFragmentShowing = false;
            if (getUserVisibleHint() && isResumed()) {
                onFragmentVisibleChanged(false);
            }

        } else {
            mParentFragmentShowing = true;
            if (getUserVisibleHint() && isResumed()) {
                onFragmentVisibleChanged(true);
            }
        }
    }

    /**
     * Headline refresh for tab id 1, ignored while a refresh, a next-page load or a request is in
     * progress.
     */
    public void onEventMainThread(HeadlineRefreshEvent event) {
        if (mTabsDbModel != null && mTabsDbModel.id == 1 && swipeRefreshLayout != null) {
            if (!swipeRefreshLayout.isRefreshing() && !isLoading && !requestRunning.get()) {
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        }
    }

    /**
     * Dropping the cached match model makes requestMatchInfo ask for the match list instead of
     * expanding a known match.
     */
    public void onEventMainThread(FeedRefreshEvent event) {
        if (mTabsDbModel != null && mTabsDbModel.id == 1) {
            mNewsMatchListModel = null;
            requestMatchInfo();
            onRefresh();
        }
    }

    /**
     * Ads were removed: the wrapper's slots are reset and the stored ad data is dropped, so the
     * next addAds call places none of them.
     */
    public void onEvent(AdsEvent event) {
        LogUtils.logDebug("removeEvent", "isRemoveAds:NewsLatestFragment" + AdsStorage.isAdsRemoved(getContext()));
        mAdMobRecyclerAdapter.reset();
        if (mAdResponse != null && mAdResponse.getAddata() != null){
            mAdResponse.setAddata(null);
        }
        mAdMobRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the adapter and wires the listeners, the optional sticky date bar, two scroll
     * listeners, the ad wrapper, the item animator, pull-to-refresh and a recycler hook. Call
     * order matters: the wrapper must exist before the second listener can use it.
     */
    private void setupViews() {
        final View rootView = getView();
        adapter = new NewsLatestAdapter(getActivity(), this, viewPagerInterceptTouchEventListener, mOnItemClickListener,mRecyclerViewRemoveListener,extra,position);
        adapter.setMatchExportListener(mOnChatListener);
        adapter.setClickListener(mAgreeOnClickListener);
        adapter.setFragmentListener(mShareCommentListener);
        adapter.setVoteConfirmListener(mOnVoteConfirmListener);
        adapter.setScoreConfirmListener(mOnScoreConfirmListener);
        adapter.setTopicListener(mNewsTopicListener);
        mSuspensionBarLayout = rootView.findViewById(R.id.suspensionbar);
        // "hot" tabs use date style 0 and "top_comment" tabs use style 1. Other tabs get no sticky
        // bar.
        if (mTabsDbModel != null) {
            if ("hot".equals(mTabsDbModel.type)) {
                adapter.setDateStyle(0);
                mSuspensionBar = LayoutInflater.from(getContext()).inflate(R.layout.item_hot_news_date, mSuspensionBarLayout, true);
                mSuspensionTextView = rootView.findViewById(R.id.hot);
            } else if ("top_comment".equals(mTabsDbModel.type)) {
                adapter.setDateStyle(1);
                mSuspensionBar = LayoutInflater.from(getContext()).inflate(R.layout.item_news_comment_date, mSuspensionBarLayout, true);
                mSuspensionTextView = rootView.findViewById(R.id.hot);
            }
        }
        mParent = rootView.findViewById(R.id.parent);
        mRecyclerView = rootView.findViewById(R.id.latest_news_listdata);
        mEmptyView = (EmptyView) rootView.findViewById(R.id.view_list_empty_layout);
        mLayoutManager = new BaseLinearLayoutManager(getActivity(), BaseLinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Advances mRecyclerViewAutoMovingStatus on idle states and, after two idles, gives focus
        // back to mParent. onScrolled calls record().
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mParent.isFocused()) {
                    if (mRecyclerViewAutoMovingStatus == 1) {
                        mRecyclerViewAutoMovingStatus = 2;
                    } else if (mRecyclerViewAutoMovingStatus == 2) {
                        mParent.requestFocus();
                        mRecyclerViewAutoMovingStatus = 0;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                record();
            }
        });
        // Initial ad layout: a fixed slot at 0 and one every 5 rows. addAds replaces it with
        // server positions and intervals.
        com.admob.core.config.AdMobConfig config = new com.admob.core.config.AdMobConfig();
        ArrayList <Integer> adsPosition = new ArrayList<>();
        adsPosition.add(0);
        config.setFixedPositions(adsPosition);
        config.setAdInterval(5);
        mAdMobRecyclerAdapter = new AdMobRecyclerAdapter(getActivity(), adapter, config);
        mAdMobRecyclerAdapter.setViewFactory(new com.admob.view.AdMobViewFactory(R.layout.ads_admonb_news_latest));
        mRecyclerView.setAdapter(mAdMobRecyclerAdapter);
        NewsItemAnimator  animator = new NewsItemAnimator();
        animator.setAddDuration(500);
        animator.setRemoveDuration(500);
        animator.setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(animator);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                NewsLatestFragment.this.onRefresh();
            }
        });
        // When scrolling stops with the last wrapper row visible, the next page loads. Example: 20
        // rows and last visible index 19 give 19 + 1 == 20. Other idle stops check video
        // auto-play. The gallery runs only while row 0 is visible, and impressions are reported on
        // idle.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!isLoading && mAdMobRecyclerAdapter.getItemCount() == mLayoutManager.findLastVisibleItemPosition() + 1) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        isLoading = true;
                        adapter.setFooterState(2);
                        mAdMobRecyclerAdapter.notifyDataSetChanged();
                        NewsLatestFragment.this.onLoadMore();
                    }
                }else if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    checkAutoPlayVideo();
                }

                if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                    adapter.showGallery();
                } else {
                    adapter.pauseGallery();
                }
                if (mSuspensionBar != null) {
                    mSuspensionHeight = mSuspensionBar.getHeight();
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportNewsShow();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the sticky date bar in step with the top row. Ad rows map to a negative
                // data index and are skipped. The local position shadows the field and is a data
                // index.
                if (mSuspensionBar == null) {
                    return;
                }
                int firstVisiblePosition = mLayoutManager.findFirstVisibleItemPosition();
                int position = mAdMobRecyclerAdapter.toOriginalPosition(mLayoutManager.findFirstVisibleItemPosition());
                if (position < 0){
                    return ;
                }
                NewsGsonModel model = adapter.getItem(position);
                // If the top row has view type 7, the bar is pinned at y = 0 with that row's date.
                // If the next row is type 7 and its top is within the bar's height, the bar is
                // pushed up by the overlap. Example: bar 60 px, next row top 40 px gives y = -20.
                if (mAdMobRecyclerAdapter.getItemViewType(firstVisiblePosition) == 7) {
                    mSuspensionBar.setVisibility(View.VISIBLE);
                    mSuspensionTextView.setText(model.suspensionDate);
                    mSuspensionBar.setY(0);
                } else {
                    if (!TextUtils.isEmpty(model.suspensionDate) && mAdMobRecyclerAdapter.getItemViewType(firstVisiblePosition + 1) == 7) {
                        View dataView = mLayoutManager.findViewByPosition(firstVisiblePosition + 1);
                        mSuspensionTextView.setText(model.suspensionDate);
                        if (dataView != null && dataView.getTop() <= mSuspensionBar.getHeight()) {
                            mSuspensionBar.setVisibility(View.VISIBLE);
                            mSuspensionBar.setY(-(mSuspensionBar.getHeight() - dataView.getTop()));
                        } else {
                            mSuspensionBar.setVisibility(View.VISIBLE);
                        }
                    } else if (!TextUtils.isEmpty(model.suspensionDate)) {
                        mSuspensionBar.setVisibility(View.VISIBLE);
                        mSuspensionBar.setY(0);
                        mSuspensionTextView.setText(model.suspensionDate);
                    } else {
                        mSuspensionBar.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Only a player that is current with the manager is released on recycle. Match export and
        // gallery views are flagged as recycled so they can stop their own work.
        mRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                if (holder == null){
                    return;
                }
                // Only a player that is the instance NiceVideoPlayerManager.getInstance().getCurrentPlayer() returns is passed to release().
                // Other recycled players are left alone.
                if (holder instanceof VideoCommentViewHolder ||
                        holder instanceof VideoCardViewHolder) {
                    NiceVideoPlayer mComponentPlayer;
                    if (holder instanceof VideoCommentViewHolder){
                        mComponentPlayer = ((VideoCommentViewHolder) holder).videoPlayer;
                    }else{
                        mComponentPlayer = ((VideoCardViewHolder) holder).videoPlayer;
                    }
                    if (mComponentPlayer != null
                            && mComponentPlayer == com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().getCurrentPlayer()) {
                        com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
                    }
                }else if (holder instanceof MatchExportViewHolder){
                    ((MatchExportViewHolder) holder).exportView.setViewRecycled(true);
                }else if (holder instanceof GalleryViewHolder){
                    ((GalleryViewHolder) holder).galleryView.setViewRecycled(true);
                }
            }
        });

        // With no view cache, rows leaving the screen go straight to the recycler, so the listener
        // above runs as soon as they disappear.
        mRecyclerView.setItemViewCacheSize(0);
    }

    /**
     * Type 0 requests the base api or URL; any other type uses nextUrl. An empty api ends the list
     * with footer state 3. The tab branch checks requestRunning only after that check, so the
     * footer is still updated during a running request. The URL branch passes tab id 0 and does
     * not touch requestRunning.
     */
    private void request(NewsLatestFragment fragment, int type) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        if (mTabsDbModel != null) {
            String api = "";
            if (type == 0) {
                api = mTabsDbModel.api;
            } else if (!TextUtils.isEmpty(nextUrl)) {
                api = nextUrl;
            }
            LogUtils.logDebug(TAG, "request:" + api);
            if (TextUtils.isEmpty(api)) {
                adapter.setFooterState(3);
                requestRunning.set(false);
                return;
            }
            boolean refresh = type == 0;
            if (requestRunning.get()) {
                return;
            }
            getMvpPresenter().requestNews(getActivity(), api, refresh, type, mTabsDbModel.id);
            requestRunning.set(true);
        } else if (!TextUtils.isEmpty(mUrl)) {
            String api = "";
            if (type == 0) {
                api = mUrl;
            } else if (!TextUtils.isEmpty(nextUrl)) {
                api = nextUrl;
            }
            if (TextUtils.isEmpty(api)) {
                adapter.setFooterState(3);
                return;
            }
            boolean refresh = type == 0;
            getMvpPresenter().requestNews(getActivity(), api, refresh, type, 0);
        }
    }


    /**
     * While a request runs, the footer gets state 4 and no request is sent. Load-more events are
     * sent only for tab pages.
     */
    @Override
    public void onLoadMore() {
        if (requestRunning.get()) {
            adapter.setFooterState(4);
            return;
        }
        request(this, 1);
        if (mTabsDbModel == null) {
            return;
        }
        if (TextUtils.isEmpty(extra)) {
            CommonUtils.trackEvent("main_headline_article_loadmore");
        } else if (extra.equals("all")) {
            CommonUtils.trackEvent("all_article_loadmore");
        } else {
            CommonUtils.trackEvent("highlight_article_loadmore");
        }
        try {
            JSONObject json = new JSONObject();
            json.put("tab_name", mTabsDbModel.label);
            String page_name = TextUtils.isEmpty(extra) ? "news" : "video";
            SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance(getActivity());
            if (sensorsDataAPI != null) {
                sensorsDataAPI.track(page_name + "_pagedown", json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds revisePositionsIds from mPositionId, moving each ad slot forward until it lands on
     * an index outside ids. The wrapper then gets the moved slots.
     */
    private void revisePositions(ArrayList<Integer> ids){
       if (revisePositionsIds == null){
           revisePositionsIds = new HashMap<>();
       }else{
           revisePositionsIds.clear();
       }
       if (mPositionId != null){
           for (Integer i:mPositionId.keySet()) {
               resetSinglePosition(i,ids,mPositionId.get(i));
           }
       }
        LogUtils.logDebug("Mr.U", "dealAdsFromSp-addPositionId");
       mAdMobRecyclerAdapter.addPositionId(revisePositionsIds);
    }

    /**
     * Recurses one index at a time, so it stops at the first free index. Example: ids {0, 1, 4, 5}
     * move a slot at 4 to 6, while a slot at 2 stays at 2.
     */
    private void resetSinglePosition(Integer integer, ArrayList<Integer> ids,String id) {
        if (ids.contains(integer)){
            resetSinglePosition(integer+1,ids,id);
        }else{
            revisePositionsIds.put(integer,id);
        }
    }

    /**
     * Turns one response into list rows. A cached first page is ignored when rows are already
     * shown. Otherwise date groups and headline modules are flattened, and a first page replaces
     * the list and gains synthetic rows and ads. A next page is deduped and appended. Then the
     * footer, the ad-free positions, the wrapper notification, impressions and timing events
     * follow.
     */
    private void handleNewsRequest(final NewsListGsonModel newsListModel, final int type, boolean isCache) {
        if (getActivity() == null) {
            return;
        }
        if (isCache && type == 0 && adapter.getItemCount() > 0) {
            mEmptyView.show(false);
            return;
        }

        int changeStartPos = 0;
        int changeCount = 0;

        if (newsListModel != null) {
            handHot(newsListModel, type);
            handleHeadLineModules(newsListModel, type);
        }

        if (newsListModel != null && newsListModel.articles != null && !newsListModel.articles.isEmpty()) {
            mEmptyView.show(false);
            if (type == 0) {
                nextUrl = newsListModel.next;
                // Recommend is inserted at 0 first and head_info at 0 after it, so the final order
                // is head_info, recommend, articles.
                if (newsListModel.recommend != null && !newsListModel.recommend.isEmpty()) {
                    NewsGsonModel model = new NewsGsonModel();
                    model.recommendList = newsListModel.recommend;
                    newsListModel.articles.add(0, model);
                }
                if (newsListModel.head_info != null) {
                    NewsGsonModel model = new NewsGsonModel();
                    model.mCommentHeadInfoModel = newsListModel.head_info;
                    newsListModel.articles.add(0, model);
                }
                if (newsListModel.pendant != null && !TextUtils.isEmpty(newsListModel.pendant.icon)) {
                    adapter.setPendant(newsListModel.pendant);
                    mPendantModel = newsListModel.pendant;
                }
                adapter.replaceNews(newsListModel.articles);
                mOffsetIndex = 0;
                // A match card is added only for a network response, never from cache. It goes
                // after a gallery at row 0, or else to row 0. mOffsetIndex counts the card and,
                // when present, the gallery.
                if (mNewsMatchListModel != null && !isCache && mNewsMatchListModel.data != null && (mNewsMatchListModel.data.exposed_match != null || (mNewsMatchListModel.data.match_list != null && !mNewsMatchListModel.data.match_list.isEmpty()))) {
                    NewsGsonModel model = new NewsGsonModel();
                    if (mNewsMatchListModel.data.exposed_match != null) {
                        model.mExposedMatchModel = mNewsMatchListModel.data.exposed_match;
                    } else if (mNewsMatchListModel.data.match_list != null && !mNewsMatchListModel.data.match_list.isEmpty()) {
                        model.matchMap = mNewsMatchListModel.data.match_list;
                    }
                    if (adapter.getItem(0) != null) {
                        mOffsetIndex++;
                        if (adapter.getItem(0).isGallery()) {
                            adapter.insertNews(model, 1);
                            mOffsetIndex++;
                        } else {
                            adapter.insertNews(model, 0);
                        }
                    }
                } else if (adapter.getDataCount() > 0 && adapter.getItem(0) != null && adapter.getItem(0).isGallery()) {
                    mOffsetIndex++;
                }
                if (newsListModel.menus != null) {
                    NewsGsonModel model = new NewsGsonModel();
                    model.menus = newsListModel.menus;
                    // Menus go at index 1 when a recommend row leads the list, or else at 0.
                    int index = newsListModel.recommend != null && !newsListModel.recommend.isEmpty() ? 1 : 0;
                    adapter.insertNews(model, index);
                    mOffsetIndex++;
                }
                // The ids of this first page that are flagged for dedupe are kept, so later pages
                // can drop repeats.
                addDuplicateNews(newsListModel.articles);
                changeCount = adapter.getDataCount();
                //如果已经移除广告则不添加广告
                if (!AdsStorage.isAdsRemoved(getContext())){
                    addAds(adapter.getNewsList(),type);
                }
            } else {
                // A next page is filtered against the first-page ids and the match news ids before
                // it is appended at the previous data count.
                nextUrl = newsListModel.next;
                changeStartPos = adapter.getDataCount();
                removeDuplicateNews(newsListModel.articles);
                adapter.addNews(newsListModel.articles);
                changeCount = newsListModel.articles.size();
            }
        } else {
            // A null or empty response shows the empty view only when nothing is displayed, and it
            // ends paging.
            if (adapter.getItemCount() == 0) {
                mEmptyView.onEmpty();
            }
            adapter.setFooterState(3);
        }

        if (TextUtils.isEmpty(nextUrl) || newsListModel == null || newsListModel.articles == null || newsListModel.articles.isEmpty()) {
            adapter.setFooterState(3);
        } else {
            adapter.setFooterState(0);
        }
        List<NewsGsonModel> list = adapter.getNewsList();
        if (mAdMobRecyclerAdapter != null && list!=null) {
            // Collects rows that must not sit next to an ad: null rows, match cards, and item
            // types 15, 7, 16 and 29, each with the index after it. Example: a match card at 0
            // adds 0 and 1.
            ArrayList<Integer> ids = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                NewsGsonModel model = list.get(i);
                if (model == null || model.isNewsMatch() ||
                        model.itemType == 15 ||
                        model.itemType == 7 ||
                        model.itemType == 16 ||
                        model.itemType == 29){
                    if (!ids.contains(i)) {
                        ids.add(i);
                    }
                    if (!ids.contains(i + 1)) {
                        ids.add(i + 1);
                    }
                }
            }
            revisePositions(ids);
            mAdMobRecyclerAdapter.setSpecialPositions(ids);
        }

        if (type == 0) {
            mAdMobRecyclerAdapter.notifyItemRangeChanged(changeStartPos, changeCount);
        } else {
            mAdMobRecyclerAdapter.notifyItemRangeInserted(changeStartPos, changeCount);
        }
        // Posted so impressions are measured after the notified rows are laid out.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                reportNewsShow();
            }
        });

        // Cached pages stop here. The spinner and timing events wait for the network response.
        if (isCache) {
            return;
        }
        if (type == 0) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (mTabsDbModel == null) {
            return;
        }
        // Four branches pick the start mark. af_init is "1" when a global mark (ad load time, or
        // the main video start) exists, and "0" when only this fragment's start time exists.
        // request_time is total minus page_time. Example: total 1500 ms and page time 300 ms give
        // 1200. The marks are cleared afterwards, so each event is sent once.
        if (TextUtils.isEmpty(extra)) {
            if (AppGlobals.adLoadTime != 0) {
                long consumeTime = System.currentTimeMillis() - AppGlobals.adLoadTime;
                new SensorsTracker.SensorsEventBuilder()
                        .put("page_time", String.valueOf(mPageConsumeTime))
                        .put("request_time", String.valueOf(consumeTime - mPageConsumeTime))
                        .put("type", "news_page")
                        .put("tab_id", String.valueOf(mTabsDbModel.id))
                        .put("af_init", "1")
                        .setEventName("af_apm_page_time").send(BaseApplication.getCurrentApplication());
                AppGlobals.adLoadTime = 0;
                mNewsStartTimestamp = 0;
            } else if (mNewsStartTimestamp != 0) {
                long consumeTime = System.currentTimeMillis() - mNewsStartTimestamp;
                new SensorsTracker.SensorsEventBuilder()
                        .put("page_time", String.valueOf(mPageConsumeTime))
                        .put("request_time", String.valueOf(consumeTime - mPageConsumeTime))
                        .put("type", "news_page")
                        .put("tab_id", String.valueOf(mTabsDbModel.id))
                        .put("af_init", "0")
                        .setEventName("af_apm_page_time").send(BaseApplication.getCurrentApplication());
                mNewsStartTimestamp = 0;
            }
        } else {
            if (BaseVideoFragment.sMainVideoStartTimestamp != 0) {
                long consumeTime = System.currentTimeMillis() - BaseVideoFragment.sMainVideoStartTimestamp;
                new SensorsTracker.SensorsEventBuilder()
                        .put("page_time", String.valueOf(mPageConsumeTime))
                        .put("request_time", String.valueOf(consumeTime - mPageConsumeTime))
                        .put("type", "video_page")
                        .put("tab_id", String.valueOf(mTabsDbModel.id))
                        .put("af_init", "1")
                        .setEventName("af_apm_page_time").send(BaseApplication.getCurrentApplication());
                BaseVideoFragment.sMainVideoStartTimestamp = 0;
                mNewsStartTimestamp = 0;
            } else if (mNewsStartTimestamp != 0) {
                long consumeTime = System.currentTimeMillis() - mNewsStartTimestamp;
                new SensorsTracker.SensorsEventBuilder()
                        .put("page_time", String.valueOf(mPageConsumeTime))
                        .put("request_time", String.valueOf(consumeTime - mPageConsumeTime))
                        .put("type", "video_page")
                        .put("tab_id", String.valueOf(mTabsDbModel.id))
                        .put("af_init", "0")
                        .setEventName("af_apm_page_time").send(BaseApplication.getCurrentApplication());
                mNewsStartTimestamp = 0;
            }
        }
    }

    /**
     * Only for tab id 1. It replaces the set with ids of non-null, non-zero items whose
     * is_app_remove_duplicate is 1.
     */
    private void addDuplicateNews(List<NewsGsonModel> models) {
        if (mTabsDbModel == null) {
            return;
        }
        if (mTabsDbModel.id != 1) {
            return;
        }
        if (models == null || models.isEmpty()) {
            return;
        }
        mDuplicateNewsIds.clear();
        for (NewsGsonModel model : models) {
            if (model == null) {
                continue;
            }
            if (model.id == 0) {
                continue;
            }
            if (model.is_app_remove_duplicate == 1) {
                mDuplicateNewsIds.add(model.id);
            }
        }
    }

    /**
     * Removes from a next-page batch any item whose id is in the first-page dedupe set or in the
     * match news ids. Items that are null or have id 0 stay. The return value says whether
     * anything was removed.
     */
    private boolean removeDuplicateNews(List<NewsGsonModel> models) {
        if (mTabsDbModel == null) {
            return false;
        }
        if (mTabsDbModel.id != 1) {
            return false;
        }
        if (models == null || models.isEmpty()) {
            return false;
        }
        if (mDuplicateNewsIds.isEmpty() && mNewsMatchIds.isEmpty()) {
            return false;
        }
        boolean needRemove = false;
        Iterator<NewsGsonModel> it = models.iterator();
        while (it.hasNext()) {
            NewsGsonModel model = it.next();
            if (model == null) {
                continue;
            }
            if (model.id == 0) {
                continue;
            }
            if (mDuplicateNewsIds.contains(model.id)) {
                it.remove();
                needRemove = true;
            } else if (mNewsMatchIds.contains(model.id)) {
                it.remove();
                needRemove = true;
            }
        }
        return needRemove;
    }

    /**
     * 去掉重复的比赛新闻卡片
     */
    private boolean removeDuplicateMatchNews() {
        // Works on the live adapter list. Articles whose id is among the match news ids are
        // removed. Module title rows (type 15 with a mark) and "more" rows (type 16) are then
        // dropped when no article with their mark remains. Example: a module whose 2 articles are
        // both match news loses its title and more rows too.
        List<NewsGsonModel> models = adapter.getNewsList();
        if (models == null || models.isEmpty()) {
            return false;
        }
        if (mTabsDbModel == null) {
            return false;
        }
        if (mTabsDbModel.id != 1) {
            return false;
        }
        if (mNewsMatchIds.isEmpty()) {
            return false;
        }
        // Holds the header and footer rows of each mark group; mMarkList collects marks that still
        // have a surviving article.
        Map<Long, List<NewsGsonModel>> mMatchModels = new HashMap<>();
        List<Long> mMarkList = new ArrayList<>();
        boolean needRemove = false;
        Iterator<NewsGsonModel> it = models.iterator();
        while (it.hasNext()) {
            NewsGsonModel model = it.next();
            if (model == null) {
                continue;
            }
            if (model.id == 0) {
                if ((model.mMark > 0 && model.itemType == 15) || model.itemType == 16) {
                    if (!mMatchModels.containsKey(model.mMark)) {
                        mMatchModels.put(model.mMark, new ArrayList<NewsGsonModel>());
                    }
                    mMatchModels.get(model.mMark).add(model);
                }
                continue;
            }
            if (mNewsMatchIds.contains(model.id)) {
                it.remove();
                needRemove = true;
            } else if (model.mMark > 0) {
                mMarkList.add(model.mMark);
            }
        }
        if (!mMarkList.isEmpty()) {
            for (Long mark : mMarkList) {
                mMatchModels.remove(mark);
            }
        }
        if (!mMatchModels.isEmpty()) {
            for (Long mMark : mMatchModels.keySet()) {
                List<NewsGsonModel> list = mMatchModels.get(mMark);
                if (list != null && !list.isEmpty()) {
                    for (NewsGsonModel modulesTitleModel : list) {
                        int size = models.size();
                        for (int i = 0; i < size; i++) {
                            // Compared by identity, so only that exact row object is removed, even
                            // when another row is equal.
                            if (models.get(i) == modulesTitleModel) {
                                models.remove(i);
                                needRemove = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (needRemove) {
            mAdMobRecyclerAdapter.notifyDataSetChanged();
        }
        return needRemove;
    }

    /**
     * 移除刷新获取到的数据中与比赛新闻重复的卡片
     */
    private void removeDuplicateRefreshNews(NewsListGsonModel model) {
        // For tab id 1, strips match news ids from the articles, recommend and module lists of a
        // fresh response. A module left empty is removed so no bare title row is built.
        if (mTabsDbModel == null) {
            return;
        }
        if (model == null) {
            return;
        }
        if (mTabsDbModel.id != 1) {
            return;
        }
        if (model.articles != null && !model.articles.isEmpty()) {
            removeDuplicateRefreshNews(model.articles);
        }
        if (model.recommend != null && !model.recommend.isEmpty()) {
            removeDuplicateRefreshNews(model.recommend);
        }
        if (model.modules_articles != null && !model.modules_articles.isEmpty()) {
            Iterator<ModulesArticlesModel> iterator = model.modules_articles.iterator();
            while (iterator.hasNext()) {
                ModulesArticlesModel modulesArticlesModel = iterator.next();
                if (modulesArticlesModel == null || modulesArticlesModel.articles == null || modulesArticlesModel.articles.isEmpty()) {
                    continue;
                }
                removeDuplicateRefreshNews(modulesArticlesModel.articles);
                if (modulesArticlesModel.articles.isEmpty()) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * No-op while no match news ids are known. Rows that are null or have id 0 are kept.
     */
    private void removeDuplicateRefreshNews(List<NewsGsonModel> models) {
        if (mNewsMatchIds.isEmpty()) {
            return;
        }
        Iterator<NewsGsonModel> it = models.iterator();
        while (it.hasNext()) {
            NewsGsonModel model = it.next();
            if (model == null) {
                continue;
            }
            if (model.id == 0) {
                continue;
            }
            if (mNewsMatchIds.contains(model.id)) {
                it.remove();
            }
        }
    }

    /**
     * Ids that were visible at the last report. Only ids not in this list are reported, so a row
     * is reported again only after it has scrolled out. onFragmentVisibleChanged clears the list
     * when the page hides.
     */
    private List<Long> mShowedNewsIds = new ArrayList<>();
    private List<Long> mDuplicateNewsIds = new ArrayList<>();//需要去重的卡片id集合
    private List<Long> mNewsMatchIds = new ArrayList<>();//比赛新闻的id集合，用来去重

    /**
     * Reports impressions for the visible wrapper rows of a visible tab page. A synthetic row with
     * id 0 that is not a match card reports its related children instead, and match cards use
     * MATCH_FAKE_NEWS_ID. The visible set replaces mShowedNewsIds. Example: rows 3..6 visible
     * before and 2..5 now report only row 2.
     */
    private void reportNewsShow() {
        if (mTabsDbModel == null) {
            return;
        }
        if (!getUserVisibleHint()) {
            return;
        }
        if (mLayoutManager == null || adapter == null || adapter.getDataCount() == 0) {
            return;
        }
        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
        if (firstVisibleItemPosition < 0 || lastVisibleItemPosition < 0) {
            return;
        }
        ArrayList<NewsGsonModel> reportShowNews = new ArrayList<>();
        List<Long> showedList = new ArrayList<>();
        NewsGsonModel model;
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            model = adapter.getItem(mAdMobRecyclerAdapter.toOriginalPosition(i));
            if (model == null) {
                continue;
            }
            if (model.id == 0 && !model.isNewsMatch()) {
                if (model.relateNewsList == null) {
                    continue;
                }
                for (NewsGsonModel relateModel : model.relateNewsList) {
                    if (relateModel == null) {
                        continue;
                    }
                    long modelId = relateModel.id;
                    showedList.add(modelId);
                    if (mShowedNewsIds.contains(modelId)) {
                        continue;
                    }
                    reportShowNews.add(relateModel);
                    // The reported position leaves out the leading synthetic rows. Related
                    // children share their parent row's position.
                    relateModel.setPos(i - mOffsetIndex);
                }
                continue;
            }
            long modelId = model.isNewsMatch() ? MATCH_FAKE_NEWS_ID : model.id;
            showedList.add(modelId);
            if (mShowedNewsIds.contains(modelId)) {
                continue;
            }
            reportShowNews.add(model);
            model.setPos(i - mOffsetIndex);
        }
        mShowedNewsIds.clear();
        mShowedNewsIds.addAll(showedList);
        if (!reportShowNews.isEmpty()) {
            AppWorker.reportNewsShow(BaseApplication.getCurrentApplication(), reportShowNews, mTabsDbModel.id);
        }

        LogUtils.logDebug(TAG,"first position:" + firstVisibleItemPosition + " last position:" + lastVisibleItemPosition + "   list size:" + reportShowNews.size());
    }

    /**
     * 处理热门、热评按日期分组的数据
     */
    private void handHot(NewsListGsonModel model, int type) {
        // For "hot" and "top_comment" tabs, flattens day groups into a date header row followed by
        // that day's articles, each tagged with the day's display date for the sticky bar. On a
        // next page, no header is added when the first day equals the previous page's last day.
        // Example: a page ending on day D followed by a page starting with D yields a single
        // header.
        if (mTabsDbModel == null) {
            return;
        }
        if (!"hot".equals(mTabsDbModel.type) && !"top_comment".equals(mTabsDbModel.type)) {
            mIsHotType = false;
            return;
        }
        if (model.contents == null || model.contents.isEmpty()) {
            mIsHotType = false;
            return;
        }
        List<NewsGsonModel> gsonModels = new ArrayList<>();
        String hotDate = null;
        for (HotNewsModel hotNewsModel : model.contents) {
            if (hotNewsModel == null) {
                continue;
            }
            hotDate = hotNewsModel.day;
            String date = TimeUtils.formatDay(getContext(), hotNewsModel.day);
            if (!TextUtils.isEmpty(hotNewsModel.day) && !(hotNewsModel.day.equals(mLatestHotNewsDate) && type == 1)) {
                NewsGsonModel hotDateModel = new NewsGsonModel();
                hotDateModel.setHotDate(date);
                hotDateModel.setSuspensionDate(date);
                gsonModels.add(hotDateModel);
            }
            if (hotNewsModel.articles == null || hotNewsModel.articles.isEmpty()) {
                continue;
            }
            for (NewsGsonModel gsonModel : hotNewsModel.articles) {
                if (gsonModel == null) {
                    continue;
                }
                gsonModel.setSuspensionDate(date);
                gsonModels.add(gsonModel);
            }
        }
        if (!gsonModels.isEmpty()) {
            // Articles are replaced only when the groups produced rows, so an all-empty contents
            // list leaves them as sent.
            model.setArticles(gsonModels);
        }
        if (!TextUtils.isEmpty(hotDate)) {
            mLatestHotNewsDate = hotDate;
        }
        mIsHotType = true;
    }

    /**
     * Only for a first page whose response id is 1. After deduping against the match news,
     * articles are rebuilt as module blocks, then an archives title row, then the original
     * articles. Each block is a type 15 title row, its articles and an optional type 16 "more"
     * row, all sharing one mark so removeDuplicateMatchNews can treat them as a group.
     */
    private void handleHeadLineModules(NewsListGsonModel model, int type) {
        if (mTabsDbModel == null) {
            return;
        }
        if (model.getId() == 1 && type == 0) {
            removeDuplicateRefreshNews(model);
            List<NewsGsonModel> newsGsonModelList = model.articles;
            model.articles = new ArrayList<>();
            if (model.modules_articles != null) {
                for (ModulesArticlesModel modulesArticlesModel : model.modules_articles) {
                    if (modulesArticlesModel == null) {
                        continue;
                    }

                    if (modulesArticlesModel.type == 1) {
                        if (!PreferenceUtil.isCommentChatEnabled(getContext())) {
                            continue;
                        }
                        // Type 1 modules use one sub-comment row (item type 29), shown only when
                        // comment chat is enabled. The row is reused across refreshes, and
                        // update() runs only when it is first created, so a single database
                        // observer is attached.
                        if (mSubCommentNewsGsonModel != null) {
                            model.articles.add(mSubCommentNewsGsonModel);
                        } else {
                            mSubCommentNewsGsonModel = new NewsGsonModel();
                            mSubCommentNewsGsonModel.itemType = 29;
                            mSubCommentNewsGsonModel.modulesTitleModel = modulesArticlesModel.getTitleInfo();
                            model.articles.add(mSubCommentNewsGsonModel);
                            update(modulesArticlesModel.max_count);
                        }

                    } else {

                        ModulesTitleModel modulesTitleModel = modulesArticlesModel.getTitleInfo();
                        if (modulesTitleModel == null || modulesArticlesModel.articles == null || modulesArticlesModel.articles.isEmpty()) {
                            continue;
                        }
                        // itemCount is the number of articles plus the title, plus one more when a
                        // "more" row is added. Example: 3 articles with more text give 5.
                        modulesTitleModel.itemCount = modulesArticlesModel.articles.size() + 1;
                        long mark = System.currentTimeMillis();
                        NewsGsonModel titleModules = new NewsGsonModel();
                        titleModules.mMark = mark;
                        titleModules.itemType = 15;
                        titleModules.modulesTitleModel = modulesTitleModel;
                        model.articles.add(titleModules);
                        model.articles.addAll(modulesArticlesModel.articles);
                        // A closable title makes its articles closable, and the "more" row is
                        // always closable. The close dialog removes every row flagged this way.
                        if ("1".equals(modulesTitleModel.can_be_close)) {
                            titleModules.canClose = true;
                        }
                        int index = 0;
                        for (NewsGsonModel gsonModel : modulesArticlesModel.articles) {
                            if (gsonModel == null) {
                                continue;
                            }
                            gsonModel.mMark = mark;
                            gsonModel.setSubPosition(index++);
                            if (titleModules.canClose) {
                                gsonModel.canClose = true;
                            }
                        }
                        if (!TextUtils.isEmpty(modulesTitleModel.more_text)) {
                            ModulesTitleModel moreModulesTitleModel = new ModulesTitleModel();
                            moreModulesTitleModel.more_text = modulesTitleModel.more_text;
                            moreModulesTitleModel.home_team_id = modulesTitleModel.home_team_id;
                            moreModulesTitleModel.more_detail_url = modulesTitleModel.more_detail_url;
                            moreModulesTitleModel.text = modulesTitleModel.text;
                            NewsGsonModel moreGsonModel = new NewsGsonModel();
                            moreGsonModel.itemType = 16;
                            moreGsonModel.modulesTitleModel = moreModulesTitleModel;
                            moreGsonModel.canClose = true;
                            moreGsonModel.mMark = mark;
                            model.articles.add(moreGsonModel);
                            modulesTitleModel.itemCount++;
                        }
                    }
                }
            }
            // The archives title row is added only when the response also had plain articles.
            if (model.archives_info != null && newsGsonModelList != null) {
                NewsGsonModel archivesTitleItem = new NewsGsonModel();
                archivesTitleItem.itemType = 15;
                ModulesTitleModel modulesTitleModel = new ModulesTitleModel();
                modulesTitleModel.logo = model.archives_info.logo;
                modulesTitleModel.text = model.archives_info.text;
                archivesTitleItem.modulesTitleModel = modulesTitleModel;
                model.articles.add(archivesTitleItem);
            }
            if (newsGsonModelList != null) {
                model.articles.addAll(newsGsonModelList);
            }
        }
    }

    /**
     * Kept across refreshes so the database observer and the chat count callback can find the same
     * object with indexOf and refresh only its row.
     */
    private NewsGsonModel mSubCommentNewsGsonModel;

    /**
     * Observes comment summaries through LiveData tied to this fragment's lifecycle. On each
     * change, null entries are dropped, as are entries queried more than an hour before this
     * observation began whose calendar is over 12 hours old. Unread counts are set as cnt -
     * read_pos - 1 when a chat state exists, or as cnt otherwise. Example: cnt 10 and read_pos 6
     * give 3.
     */
    private void update(int maxCount) {
        mQueryCommentTimestamp = System.currentTimeMillis();
        ChatMessageDatabase
                .getInstance(getContext())
                .getSummaryCommentDao()
                .getCommentsLiveByRange(maxCount, 0)
                .observe(this, new Observer<List<SummaryCommentModel>>() {
                    @Override
                    public void onChanged(@Nullable List<SummaryCommentModel> summaryCommentModels) {
                        if (summaryCommentModels == null || summaryCommentModels.isEmpty()) {
                            return;
                        }
                        Iterator<SummaryCommentModel> it = summaryCommentModels.iterator();
                        Calendar calendar = Calendar.getInstance();
                        while (it.hasNext()) {
                            SummaryCommentModel model = it.next();
                            if (model == null) {
                                it.remove();
                                continue;
                            }
                            if (mQueryCommentTimestamp - model.query_timestamp > 1000 * 60 * 60 && model.mCalendar != null && calendar.getTimeInMillis() - model.mCalendar.getTimeInMillis() > 1000 * 60 * 60 * 12) {
                                it.remove();
                                continue;
                            }
                            ChatStateModel stateModel = CommonUtils.getChatStateModel(model.chat_id);
                            if (stateModel != null) {
                                model.mUnreadCount = model.cnt - stateModel.read_pos - 1;
                            } else {
                                model.mUnreadCount = model.cnt;
                            }
                        }
                        if (mSubCommentNewsGsonModel != null) {
                            mSubCommentNewsGsonModel.mSummaryCommentModels = summaryCommentModels;
                            if (adapter.getNewsList()!=null) {
                                int index = adapter.getNewsList().indexOf(mSubCommentNewsGsonModel);
                                if (index >= 0 && index < adapter.getNewsList().size()) {
                                    mAdMobRecyclerAdapter.notifyItemChanged(mAdMobRecyclerAdapter.toAdapterPosition(index));
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onCacheNews(NewsListGsonModel newsListGsonModel, int type) {
        handleNewsRequest(newsListGsonModel, type, true);
    }

    /**
     * Clears requestRunning first, so work started by the handler can request again. It logs the
     * show events, applies the page, redraws and releases the load lock. A first page posts
     * record() after layout.
     */
    @Override
    public void onResponseNews(final NewsListGsonModel newsListGsonModel, final int type) {
        requestRunning.set(false);
        String api = "";
        if (TextUtils.isEmpty(extra)) {
            api = "news_tab_";
        } else {
            api = "video_tab_";
        }
        String mode = null;
        if (type == 0) {
            mode = "refresh";
        } else {
            mode = "loadmore";
        }
        if (newsListGsonModel != null) {
            AppEventsLogger.newLogger(getActivity()).logEvent(api + newsListGsonModel.label + "_show_" + mode);
        }
        AppEventsLogger.newLogger(getActivity()).logEvent(api + "_shown");
        handleNewsRequest(newsListGsonModel, type, false);
        adapter.notifyDataSetChanged();
        isLoading = false;
        if (type == 0) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    record();
                }
            });
        }
    }

    /**
     * On a first page, match data is still refreshed for tab id 1 and the spinner stops. On a next
     * page, the footer gets state 4. Both locks are released.
     */
    @Override
    public void onNotModifyNews(int type) {
        if (type == 0) {
            if (mTabsDbModel != null && mTabsDbModel.id == 1) {
                requestMatchInfo();
            }
            swipeRefreshLayout.setRefreshing(false);
        } else {
            adapter.setFooterState(4);
        }
        requestRunning.set(false);
        isLoading = false;
    }

    /**
     * A failed first page keeps existing rows with footer state 0. With no rows, it shows a retry
     * view and sends a page-error event once, using the same start marks as the timing events. A
     * failed next page toasts the error text and resets the footer. requestRunning is cleared in
     * every case.
     */
    @Override
    public void onErrorResponse(VolleyError error, int type) {
        if (type == 0) {
            swipeRefreshLayout.setRefreshing(false);
            if (adapter.getItemCount() > 0) {
                adapter.setFooterState(0);
            } else {
                mEmptyView.showNothingData(com.quaderel.news.R.drawable.no_network, getString(com.quaderel.news.R.string.request_fail), getString(com.quaderel.news.R.string.refresh_retry));
                mEmptyView.setOnRefresh(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mEmptyView.show(true);
                        onRefresh();
                    }
                });
                ErrorEntity errorEntity = CommonUtils.parseErrorEntity(error);
                String msg = null;
                int code = 0;
                if (errorEntity != null) {
                    code = errorEntity.getErrCode();
                    msg = errorEntity.getMessage();
                }
                if (mTabsDbModel != null) {
                    if (TextUtils.isEmpty(extra)) {
                        if (AppGlobals.adLoadTime != 0) {
                            new SensorsTracker.SensorsEventBuilder()
                                    .put("error_code", String.valueOf(code))
                                    .put("error_msg", msg)
                                    .put("type", "news_page")
                                    .put("tab_id", String.valueOf(mTabsDbModel.id))
                                    .put("af_init", "1")
                                    .setEventName("af_apm_page_error").send(BaseApplication.getCurrentApplication());
                            AppGlobals.adLoadTime = 0;
                            mNewsStartTimestamp = 0;
                        } else if (mNewsStartTimestamp != 0) {
                            new SensorsTracker.SensorsEventBuilder()
                                    .put("error_code", String.valueOf(code))
                                    .put("error_msg", msg)
                                    .put("type", "news_page")
                                    .put("tab_id", String.valueOf(mTabsDbModel.id))
                                    .put("af_init", "0")
                                    .setEventName("af_apm_page_error").send(BaseApplication.getCurrentApplication());
                            mNewsStartTimestamp = 0;
                        }
                    } else {
                        if (BaseVideoFragment.sMainVideoStartTimestamp != 0) {
                            new SensorsTracker.SensorsEventBuilder()
                                    .put("error_code", String.valueOf(code))
                                    .put("error_msg", msg)
                                    .put("type", "news_page")
                                    .put("tab_id", String.valueOf(mTabsDbModel.id))
                                    .put("af_init", "1")
                                    .setEventName("af_apm_page_error").send(BaseApplication.getCurrentApplication());
                            BaseVideoFragment.sMainVideoStartTimestamp = 0;
                            mNewsStartTimestamp = 0;
                        } else if (mNewsStartTimestamp != 0) {
                            new SensorsTracker.SensorsEventBuilder()
                                    .put("error_code", String.valueOf(code))
                                    .put("error_msg", msg)
                                    .put("type", "news_page")
                                    .put("tab_id", String.valueOf(mTabsDbModel.id))
                                    .put("af_init", "0")
                                    .setEventName("af_apm_page_error").send(BaseApplication.getCurrentApplication());
                            mNewsStartTimestamp = 0;
                        }
                    }
                }
            }
            if (mIsFragmentVisible) {
                CommonUtils.showToast(getActivity(), getString(R.string.request_failed_retrynodata));
            }
        } else {
            if (mIsFragmentVisible) {
                CommonUtils.showToast(getActivity(), com.android.volley2.error.VolleyErrorHelper.getMessage(error, getActivity()));
            }
            adapter.setFooterState(0);
        }
        requestRunning.set(false);
    }

    @Override
    public void onResponseMatchError(VolleyError error) {

    }

    @Override
    public void onResponseMatchOk(NewsMatchListModel response) {
        mNewsMatchListModel = response;
        refreshMatchData(mNewsMatchListModel);
        if (mNewsMatchListModel != null && mNewsMatchListModel.data != null && mNewsMatchListModel.data.timestamp > 0) {
            mMatchRefreshTimestamp = mNewsMatchListModel.data.timestamp;
        }
    }

    @Override
    public void onResponseMatchNotModi() {

    }

    @Override
    public void onResponseMatchCache(NewsMatchListModel response) {

    }

    @Override
    public void onResponseCommitSuccess(String response, String newsId) {
        if (!isAdded()) {
            return;
        }
        if (!mIsFragmentVisible) {
            return;
        }
        try {
            com.alibaba.fastjson.JSONObject responseJson = JSON.parseObject(response);
            if (responseJson != null) {
                if (responseJson.containsKey("errno")) {
                    int errno = responseJson.getInteger("errno");
                    String errmsg = responseJson.getString("errmsg");
                    if (!TextUtils.isEmpty(errmsg)) {
                        CommonUtils.showToast(getActivity(), errmsg);
                    }
                    if (errno == 0 || errno == 60024 || TextUtils.isEmpty(newsId) || !TextUtils.isDigitsOnly(newsId)) {
                        return;
                    }
                    long id = Long.parseLong(newsId);
                    if (id <= 0) {
                        return;
                    }
                    List<NewsGsonModel> models = adapter.getNewsList();
                    NewsGsonModel model;
                    for (int i = 0, length = models.size(); i < length; i++) {
                        model = models.get(i);
                        if (model == null) {
                            continue;
                        }
                        if (model.id != id) {
                            continue;
                        }
                        if (model.score_info != null && "1".equals(model.score_info.status)) {
                            model.score_info.status = "0";
                        }
                        if (model.vote_info != null && "1".equals(model.vote_info.status)) {
                            model.vote_info.status = "0";
                        }
                        mAdMobRecyclerAdapter.notifyItemChanged(mAdMobRecyclerAdapter.toAdapterPosition(i));
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseCommitFailed(VolleyError error, String newsId) {
        long id = Long.parseLong(newsId);
        if (id <= 0) {
            return;
        }
        List<NewsGsonModel> models = adapter.getNewsList();
        NewsGsonModel model;
        for (int i = 0, length = models.size(); i < length; i++) {
            model = models.get(i);
            if (model == null) {
                continue;
            }
            if (model.id != id) {
                continue;
            }
            if (model.score_info != null && "1".equals(model.score_info.status)) {
                model.score_info.status = "0";
            }
            if (model.vote_info != null && "1".equals(model.vote_info.status)) {
                model.vote_info.status = "0";
            }
            mAdMobRecyclerAdapter.notifyItemChanged(mAdMobRecyclerAdapter.toAdapterPosition(i));
        }
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                String s = new String(error.networkResponse.data);
                ErrorEntity errorEntity = JSON.parseObject(s, ErrorEntity.class);
                if (errorEntity != null && errorEntity.getErrCode() != 0 && !TextUtils.isEmpty(errorEntity.getMessage())) {
                    CommonUtils.showToast(getActivity(), errorEntity.getMessage());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CommonUtils.showToast(getActivity(), getString(R.string.request_fail));
    }

    @Override
    public void onResponseExpandMatchOk(NewsExpandMatchListModel response, boolean isReplace) {
        if (response == null || response.data == null) {
            return;
        }
        if ("1".equals(response.data.is_over) && mNewsMatchListModel != null && mNewsMatchListModel.data != null && mNewsMatchListModel.data.exposed_match != null) {
            refreshMatchData(null);
            return;
        }
        if (mNewsMatchListModel != null && mNewsMatchListModel.data != null && mNewsMatchListModel.data.exposed_match != null) {
            if (isReplace) {
                mNewsMatchListModel.data.exposed_match = response.data;
                if (mMatchRefreshTimestamp < response.data.timestamp) {
                    mMatchRefreshTimestamp = response.data.timestamp;
                }
            } else {
                mNewsMatchListModel.data.exposed_match.match_info = response.data.match_info;
                if (response.data.cheer_info != null) {
                    mNewsMatchListModel.data.exposed_match.cheer_info = response.data.cheer_info;
                }
                checkIfMatchNeedRefresh(response.data.timestamp);
            }
            refreshMatchData(mNewsMatchListModel);
        }
    }

    public List<NewsGsonModel> getAdapterData() {
        if (adapter == null) {
            return null;
        }
        return adapter.getNewsList();
    }

    public boolean isRefreshing() {
        return swipeRefreshLayout.isRefreshing();
    }

    /**
     * Finds the row holding the clicked view and maps it to a data item. Null, date, match, menu,
     * gif gallery and type 15 rows open nothing; a wrapper row of type 100 loads the next page
     * instead. Related-module rows pick the child named by the view's Integer tag.
     */
    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            View view = mLayoutManager.findContainingItemView(v);
            if (view == null) {
                view = v;
            }
            final int position = mRecyclerView.getChildAdapterPosition(view);
            NewsGsonModel model = adapter.getItem(mAdMobRecyclerAdapter.toOriginalPosition(position));
            if (model == null || model.isHotDate() || model.isNewsMatch() || model.isMenu() || model.isGifGallery() || model.itemType == 15) {
                if (mAdMobRecyclerAdapter.getItemViewType(mRecyclerView.getChildAdapterPosition(view)) == 100) {
                    onLoadMore();
                }
                return;
            }

            if (model.isRelateModuleNews() && view.getTag() instanceof Integer) {
                if (model.relateNewsList != null) {
                    int item = (int) view.getTag();
                    if (item >= 0 && item < model.relateNewsList.size()) {
                        model = model.relateNewsList.get(item);
                    }
                }
            }
            // A "more" row opens the module list at its detail URL, then returns.
            if (model.itemType == 16 && model.modulesTitleModel != null) {
                Intent intent = NewsModuleListActivity.newIntance(getActivity(), model.modulesTitleModel.more_detail_url, model.modulesTitleModel.text);
                startActivity(intent);
                new SensorsTracker.SensorsEventBuilder()
                        .put("af_type", "af_fav_load_more")
                        .setEventName("af_favourite_news")
                        .send(BaseApplication.getCurrentApplication());
                return;
            }
            if (model.recommend_large_image == 1) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("action", "click");
                    jsonObject.put("is_recommend_tag", model.is_recommend_tag);
                    jsonObject.put("article_id", model.id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SensorsTracker.track(BaseApplication.getCurrentApplication(), "af_large_image", jsonObject);
            }
            // Holders implementing ItemBindHolder get a chance to update the clicked view before
            // navigation.
            if (mRecyclerView.getChildViewHolder(view) != null && mRecyclerView.getChildViewHolder(view) instanceof NewsLatestFragment.ItemBindHolder) {
                ((NewsLatestFragment.ItemBindHolder) mRecyclerView.getChildViewHolder(view)).bindItemClick(getContext(), view);
            }
            Intent intent = null;
            List<View> sharedView = null;
            ActivityOptionsCompat optionsCompat = null;
            // Redirect items open the web screen and skip the title, headline, position and owner
            // extras added below.
            if (model.redirect) {
                intent = new WebSchemer.Builder()
                        .setUrl(model.url)
                        .setTitle(model.title)
                        .setId(String.valueOf(model.id))
                        .build()
                        .toIntent(getActivity());
            } else {
                // View types are read on the wrapper position. Video rows open only when the item
                // can auto-play; otherwise the URL rules below decide.
                if (mAdMobRecyclerAdapter.getItemViewType(position) == 19
                        || mAdMobRecyclerAdapter.getItemViewType(position) == 10) {
                    if (model.canVideoAutoPlay()) {
                        // A related video (type 19, below the article it came with) plays in the video gallery,
                        // which goes on to the next related video; the others open the video stream.
                        intent = model.isRelateVideos()
                                ? new VideoGallerySchemer.Builder().setNewsModel(model).build().toIntent(getActivity())
                                : new VideoStreamSchemer.Builder().setNewsModel(model).build().toIntent(getActivity());
                    }
                } else if (mAdMobRecyclerAdapter.getItemViewType(position) == 18
                        || mAdMobRecyclerAdapter.getItemViewType(position) == 20) {
                    intent = new NewsImageGallery.Builder().setIndex(0).setNewsModel(model).build().toIntent(getActivity());
                    // Shared-element transitions need Lollipop or later. The first adapter view of
                    // a photo gallery row becomes the shared view.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (mRecyclerView.getChildViewHolder(view) instanceof PhotoGalleryViewHolder) {
                            sharedView = ((PhotoGalleryViewHolder) mRecyclerView.getChildViewHolder(view)).getAdapterViews();
                            if (sharedView != null && !sharedView.isEmpty()) {
                                optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), sharedView.get(0), sharedView.get(0).getTransitionName());
                            }
                        }
                    }
                }
                // With no intent yet: an http(s) URL opens the news screen flagged with
                // scheme_msg_read; another URL goes through AppSchemeHelper; "special"/"scover"
                // channels open specials and "ccover" opens columns, ignoring case.
                if (intent == null) {
                    if (!TextUtils.isEmpty(model.url)) {
                        if (model.url.startsWith("http://") || model.url.startsWith("https://")) {
                            intent = new NewsSchemer.Builder()
                                    .setId(model.id)
                                    .setUrl(model.url)
                                    .setTitle(model.title)
                                    .setSourceUrl(model.source_url)
                                    .setDisplayUrl(model.display_url)
                                    .setQuickView(model.quickview)
                                    .setTimestamp(String.valueOf(System.currentTimeMillis()))
                                    .build().toIntent(getActivity());
                        }
                        if (intent != null) {
                            intent.putExtra("scheme_msg_read", true);
                        } else {
                            intent = AppSchemeHelper.createIntentWithTitle(getActivity(), model.url, model.title, true);
                        }
                    } else if ("special".equals(model.channel) || "scover".equals(model.channel)) {
                        intent = new SpecialsSchemer.Builder()
                                .setId(model.id)
                                .setFromHeadline(PreferenceUtil.getMainTabType(getContext()) == 0)
                                .build().toIntent(getActivity());
                    } else if ("ccover".equalsIgnoreCase(model.channel)) {
                        intent = new ColumnsSchemer.Builder()
                                .setFromHeadline(PreferenceUtil.getMainTabType(getContext()) == 0)
                                .setId(model.id)
                                .build()
                                .toIntent(getActivity());
                    }
                }
                // Fallback news intent. If even that is null, a diagnostic event on whether the
                // open action resolves is sent, and the click ends with no navigation.
                if (intent == null) {
                    intent = new NewsSchemer.Builder()
                            .setId(model.id)
                            .setUrl(model.url)
                            .setTitle(model.title)
                            .setSourceUrl(model.source_url)
                            .setDisplayUrl(model.display_url)
                            .setQuickView(model.quickview)
                            .setTimestamp(String.valueOf(System.currentTimeMillis()))
                            .build()
                            .toIntent(getActivity());
                    if (intent == null) {
                        Uri data = Uri.parse("af://news/100");
                        Intent openIntent = new Intent("android.intent.action.af.pro.OPEN", data);
                        SensorsTracker.SensorsEventBuilder builder = new SensorsTracker.SensorsEventBuilder();
                        builder
                                .put("af_news_id", model.id)
                                .put("af_news_url", model.url)
                                .put("af_news_title", model.title)
                                .put("af_news_activity", getActivity() == null)
                                .put("af_news_resolve", getContext() == null ? "content is null" :
                                        openIntent.resolveActivity(getContext().getPackageManager()) == null ? "resolve is null" : "resolve is ok")
                                .setEventName("af_news_click").send(BaseApplication.getCurrentApplication());
                        return;
                    }
                    intent.putExtra("scheme_msg_read", true);
                }
                intent.putExtra("NEWSDATA_TITLE_KEY", model.title);
                if (PreferenceUtil.getMainTabType(getContext()) == 0 && mTabsDbModel != null) {
                    intent.putExtra("headline", mTabsDbModel.id == 1);
                }
                // click_position is the data index, while Referer below uses the wrapper position.
                intent.putExtra("click_position", mAdMobRecyclerAdapter.toOriginalPosition(position));
                intent.putExtra("owner", TAG);
            }

            if (mTabsDbModel != null) {
                intent.putExtra("Referer", mTabsDbModel.id + "?position=" + position + "&label=" + mTabsDbModel.label);
            }
            intent.putExtra("extra", extra);
            intent.putExtra("news_template", model.getTemplate());
            intent.putExtra("body", model.getBody());
            intent.putExtra("NEWS_ID_KEY", String.valueOf(model.id));
            intent.putExtra("hide_bottom_bar", model.getHide_bottom_bar());
            intent.putExtra("comment_total", String.valueOf(model.comments_total));
            intent.putExtra("prev_data", String.valueOf(model.prevdata));
            if (model.real_video_info != null) {
                intent.putExtra("video_size", model.real_video_info.video_size);
                intent.putExtra("video_time", model.real_video_info.video_duration);
                intent.putExtra("video", model.real_video_info);
                intent.putExtra("title", model.getTitle());
            }
            intent.putExtra("Preloading", true);
            intent.putExtra("can_show_dialog", true);
            if (optionsCompat != null) {
                startActivity(intent, optionsCompat.toBundle());
            } else {
                startActivity(intent);
            }
            if (sharedView != null && !sharedView.isEmpty() && getActivity() instanceof SharedElementHost) {
                ((SharedElementHost) getActivity()).setCallback(sharedView, 0);
            }
            // Items opened without the scheme_msg_read flag are marked read here.
            if (!intent.getBooleanExtra("scheme_msg_read", false)) {
                ReadStatusManager.getInstance().markRead(getContext(),model.id);
            }
            // The position here is the clicked wrapper row, so these events fire only for a click
            // on row 0.
            if (position == 0) {
                if (TextUtils.isEmpty(extra)) {
                    CommonUtils.trackEvent("main_headline_article_click");
                } else if (extra.equals("all")) {
                    CommonUtils.trackEvent("all_article_click");
                } else {
                    CommonUtils.trackEvent("highlight_article_click");
                }
            }

            if (mTabsDbModel != null) {
                SensorsTracker.SensorsEventBuilder eventBuilder = new SensorsTracker.SensorsEventBuilder();
                eventBuilder.put("tab_id", String.valueOf(mTabsDbModel.id))
                        .put("relate_parent_id", model.relate_parent_id)
                        .put("position", String.valueOf(mAdMobRecyclerAdapter.toAdapterPosition(position)))
                        .put("statistics_type", model.statistics_type)
                        .put("article_id", String.valueOf(model.id));
                // sub_position is sent only for module articles, whose index handleHeadLineModules
                // set.
                if (model.subPosition != -1){
                    eventBuilder.put("sub_position", String.valueOf(model.subPosition));
                }
                eventBuilder.setEventName("af_article_stat").send(BaseApplication.getCurrentApplication());
                AppWorker.reportNewsClick(BaseApplication.getCurrentApplication(), model, mTabsDbModel.id);
            }
        }
    };

    private View.OnClickListener mAgreeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only views tagged with a CommentEntity send an upvote request.
            if (v.getTag() instanceof CommentEntity) {
                CommentEntity entity = (CommentEntity) v.getTag();
                getMvpPresenter().requestCommentUp(getContext(), String.valueOf(entity.getId()));
                new SensorsTracker.SensorsEventBuilder()
                        .put("af_comment_id", entity.getId())
                        .setEventName("af_feed_comment_up")
                        .send(v.getContext());
            }
        }
    };

    private RecyclerViewRemoveListener mRecyclerViewRemoveListener = new RecyclerViewRemoveListener() {
        @Override
        public void onItemRemove(View view) {
            // Removes the data item under the row and notifies the wrapper at its own position.
            // Rows mapping at or past the data count, such as the footer, are ignored.
            int index = mRecyclerView.getChildAdapterPosition(view);
            if (index < 0) {
                return;
            }
            if (mAdMobRecyclerAdapter.toOriginalPosition(index) >= adapter.getDataCount()) {
                return;
            }
            NewsGsonModel model = adapter.getNewsList().remove(mAdMobRecyclerAdapter.toOriginalPosition(index));
            mAdMobRecyclerAdapter.notifyItemRangeRemoved(index, 1);
            if (model == null) {
                return;
            }
            new SensorsTracker.SensorsEventBuilder()
                    .put("af_news_id", model.id)
                    .put("af_news_parent_id", model.relate_parent_id)
                    .put("af_news_type", model.statistics_type)
                    .setEventName("af_news_relate_close").send(getContext());
        }
    };

    /**
     * Vote and score confirmations go straight to the presenter; its commit callbacks above revert
     * the item's status on failure.
     */
    private NewsVoteTwoView.OnVoteConfirmListener mOnVoteConfirmListener = new NewsVoteTwoView.OnVoteConfirmListener() {
        @Override
        public void onConfirm(String newsId, String actionId, List<String> ids) {
            getMvpPresenter().requestVote(getContext(), newsId, actionId, ids);
        }
    };

    private NewsScoreSingleView.OnScoreConfirmListener mOnScoreConfirmListener = new NewsScoreSingleView.OnScoreConfirmListener() {
        @Override
        public void onConfirm(Context context, String newsId, String content, Map<String, String> emojiMap) {
            getMvpPresenter().requestScore(getContext(), newsId, content, emojiMap);
        }
    };

    private NewsMatchExportView.OnNewsMatchExportListener mOnChatListener = new NewsMatchExportView.OnNewsMatchExportListener() {
        @Override
        public void sendChatMessage(String message) {
            NewsLatestFragment.this.sendChatMessage(message);
        }

        // Scrolls by the height minus the given bottom plus AppGlobals.unreadCount minus the
        // view's bottom, negated, then sets the auto-moving status to 1 so two idle states later
        // focus returns to mParent. Example: height 1600, bottom 1200, unread 0, view bottom 1500
        // scroll by 1100.
        @Override
        public void onShow(View view, int bottom) {
            if (getActivity() == null || isDetached()) {
                return;
            }
            mRecyclerView.smoothScrollBy(0, -(mRecyclerView.getHeight() - bottom + AppGlobals.unreadCount - view.getBottom()));
            mRecyclerViewAutoMovingStatus = 1;
        }

        @Override
        public void requestCheer(String matchId, String teamId, int vote) {
            getMvpPresenter().requestCheer(matchId, teamId, vote);
        }

        @Override
        public void onNewsIdsCallback(List<Long> ids) {
            // Replaces the match news ids. When some exist and no refresh or request is running,
            // duplicate rows are removed on the next main-thread turn.
            mNewsMatchIds.clear();
            if (ids != null && !ids.isEmpty()) {
                mNewsMatchIds.addAll(ids);
            }
            if (!mNewsMatchIds.isEmpty() && adapter.getItemCount() > 0 && !requestRunning.get() && !swipeRefreshLayout.isRefreshing()) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        removeDuplicateMatchNews();
                    }
                });
            }
        }
    };

    private NewsTopicView.NewsTopicListener mNewsTopicListener = new NewsTopicView.NewsTopicListener() {
        @Override
        public void sendComment(String newsId, String content) {
            if (getActivity() == null || isDetached()) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("id", newsId);
            params.put("content", content);
            // Created on first use and attached to this fragment; onDestroyView detaches it.
            if (mCreateCommentPresenter == null) {
                mCreateCommentPresenter = new CreateCommentPresenter(getRequestTag());
                mCreateCommentPresenter.attachView(NewsLatestFragment.this);
            }
            mCreateCommentPresenter.createComment(newsId, params, 0);
        }

        @Override
        public void onShow(View view, int bottom) {
            if (getActivity() == null || isDetached()) {
                return;
            }
            mRecyclerView.smoothScrollBy(0, -(mRecyclerView.getHeight() - bottom + AppGlobals.unreadCount - view.getBottom()));
            mRecyclerViewAutoMovingStatus = 1;
        }
    };

    @Override
    public void onResponseCreateCommentOk(String response) {
        if (!isAdded()) {
            return;
        }
        CommonUtils.showToastText(getResources().getText(R.string.publish_comment_success));
    }

    @Override
    public void onResponseCreateCommentError(VolleyError error) {
        if (!isAdded()) {
            return;
        }
        CommonUtils.showToastText(getResources().getText(R.string.publish_comment_failure));
    }

    /**
     * Ignored when detached or hidden. errCode 200 shows the liked toast; 40007 shows the server
     * message when one is given.
     */
    @Override
    public void onResponseCommentUpOk(final String response) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        if (!mIsFragmentVisible) {
            return;
        }
        try {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(response);
            if (object != null) {
                if (object.containsKey("errCode")) {
                    int code = object.getInteger("errCode");
                    if (code == 200) {
                        CommonUtils.showToast(getActivity(), getResources().getString(R.string.Liked));
                    } else if (code == 40007 && object.containsKey("message") && !TextUtils.isEmpty(object.getString("message"))) {
                        CommonUtils.showToast(getActivity(), object.getString("message"));
                    }
                }
            }
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponseCommentUpFailed(VolleyError error) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                String s = new String(error.networkResponse.data);
                ErrorEntity errorEntity = JSON.parseObject(s, ErrorEntity.class);
                if (errorEntity != null && errorEntity.getErrCode() != 0 && !TextUtils.isEmpty(errorEntity.getMessage())) {
                    CommonUtils.showToast(getActivity(), errorEntity.getMessage());
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        CommonUtils.showToast(getActivity(), getString(R.string.request_fail));
    }

    /**
     * Given to the adapter; a row calls it with its own view to remove itself from the list.
     */
    public interface RecyclerViewRemoveListener {
        void onItemRemove(View view);
    }

    public interface ShareCommentListener {
        void onShareComment(NewsGsonModel model);
    }

    /**
     * Implemented by the host activity to receive the views used in a shared-element launch.
     */
    public interface SharedElementHost {
        void setCallback(List<View> sharedView, int position);
    }

    public interface ItemBindHolder {
        void bindItemClick(Context context, View itemView);
    }

    /**
     * Implemented by holders that show inline comments, so a merged related group can clear them.
     */
    public interface CommentInfoHolder {
        void clearCommentInfo();
    }

    public @interface NewsType {}

    private void record() {}

    /**
     * While the gallery's pager claims touches, pull-to-refresh is disabled. The flag is left
     * alone while a refresh is showing.
     */
    private NewsHeadGalleryView.ViewPagerInterceptTouchEventListener viewPagerInterceptTouchEventListener = new NewsHeadGalleryView.ViewPagerInterceptTouchEventListener() {
        @Override
        public void onIntercept(boolean isIntercept) {
            if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setEnabled(!isIntercept);
            }
        }
    };

    /**
     * Inflates a hidden share card into the frame, shows a progress dialog, and one second after
     * the card renders captures its drawing cache, saves it as a JPEG and starts a share intent.
     * The card and dialog are removed only after the image is saved, and the bitmap is recycled
     * last.
     */
    private ShareCommentListener mShareCommentListener = new ShareCommentListener() {
        @Override
        public void onShareComment(NewsGsonModel newsGsonModel) {
            final ViewGroup frameLayout = (ViewGroup) mParent.findViewById(R.id.frame_layout);
            final CommentShareView shareView = (CommentShareView) LayoutInflater.from(getContext()).inflate(R.layout.view_news_comment_share, frameLayout, false);
            frameLayout.addView(shareView);
            shareView.setVisibility(View.INVISIBLE);
            final ProgressDialog dialog = new ProgressDialog(getContext());
            dialog.show();
            shareView.setupData(newsGsonModel, mPendantModel, new CommentShareView.OnViewRenderedListener() {
                @Override
                public void onRendered() {
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = shareView.getDrawingCache();
                            String path = CommonUtils.saveBitmap(getContext(), bitmap, "share", System.currentTimeMillis() + ".jpg", false, 100);
                            Intent intent = new ShareScheme.Builder()
                                    .setDescription(getContext().getString(R.string.news_comment_share_desc))
                                    .setImagePath(path)
                                    .build().toIntent(getContext());
                            if (intent != null) {
                                startActivity(intent);
                            }
                            frameLayout.removeView(shareView);
                            dialog.cancel();
                            bitmap.recycle();
                        }
                    }, 1000);
                }
            });
        }
    };

    /**
     * Keeps at most one match card within the first three rows. With match data it either inserts
     * a new card (after a gallery at 0, or else at 0) or updates the one found. A switch between
     * exposed match and match list removes and reinserts the card so a new view type binds. With
     * no data it removes the first card found.
     */
    private void refreshMatchData(NewsMatchListModel response) {
        final int maxSize = 3;
        int position = 0;
        if (response != null && response.data != null && ((response.data.exposed_match != null && response.data.exposed_match.match_info != null) || (response.data.match_list != null && !response.data.match_list.isEmpty()))) {

            if (adapter.getDataCount() <= 0) {
                return;
            }

            if (AdsStorage.isAdsRemoved(getContext()) && mAdMobRecyclerAdapter != null){
                mAdMobRecyclerAdapter.reset();
            }

            boolean enableInsert = false;
            // Example: 2 rows give a search range of 2, and 10 rows give 3.
            int maxCount = adapter.getItemCount() <= maxSize ? adapter.getItemCount() : maxSize;
            for (int i = 0; i < maxCount; i++) {
                NewsGsonModel newsGsonModel = adapter.getItem(i);
                if (newsGsonModel != null && newsGsonModel.isNewsMatch()) {
                    enableInsert = true;
                    position = i;
                    break;
                }
            }
            // Read before any change, so the list returns to the top only when the user was
            // already there.
            boolean isListTop = mLayoutManager.findFirstVisibleItemPosition() == 0;
            if (!enableInsert) {
                NewsGsonModel model = new NewsGsonModel();
                if (response.data.exposed_match != null) {
                    model.mExposedMatchModel = response.data.exposed_match;
                    mHomeTeamId = response.data.exposed_match.hometeam_id;
                    // A new exposed card also opens its chat room when the room is active, and
                    // loads the user once for sending messages.
                    mChatRoomInfoModel = model.mExposedMatchModel.chatroom_info;
                    model.matchMap = null;
                    if (response.data.exposed_match.chatroom_info != null
                            && response.data.exposed_match.chatroom_info.chatroom_id > 0
                            && response.data.exposed_match.chatroom_info.state == 1) {
                        openChat(response.data.exposed_match.chatroom_info.chatroom_id);
                        if (mUserEntity == null) {
                            mUserEntity = CommonUtils.getUserEntity(getContext());
                        }
                    }
                } else if (response.data.match_list != null && !response.data.match_list.isEmpty()) {
                    model.matchMap = response.data.match_list;
                    model.mExposedMatchModel = null;
                }
                NewsGsonModel temp = adapter.getItem(0);
                if (temp != null && temp.isGallery()) {
                    adapter.insertNews(model, 1);
                    position = 1;
                } else {
                    adapter.insertNews(model, 0);
                }
                adapter.notifyItemInserted(position);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLayoutManager.scrollToPosition(0);
                    }
                });
                // The new card is counted as a leading synthetic row for impression positions.
                mOffsetIndex++;
            } else {
                NewsGsonModel newsGsonModel = adapter.getItem(position);
                if (response.data.exposed_match != null) {
                    if (newsGsonModel.matchMap != null && !newsGsonModel.matchMap.isEmpty()) {
                        adapter.removeNews(position);
                        adapter.notifyItemRemoved(position);
                        newsGsonModel.matchMap = null;
                        newsGsonModel.mExposedMatchModel = response.data.exposed_match;
                        adapter.insertNews(newsGsonModel, position);
                        adapter.notifyItemInserted(position);
                        if (isListTop) {
                            mMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isAlive()) {
                                        return;
                                    }
                                    mLayoutManager.scrollToPosition(0);
                                }
                            }, 500);
                        }
                    } else {
                        newsGsonModel.mExposedMatchModel = response.data.exposed_match;
                        adapter.notifyItemChanged(position);
                    }
                    mHomeTeamId = response.data.exposed_match.hometeam_id;

                    if (mChatRoomInfoModel == null) {
                        // 聊天室尚未初始化时，在此初始化
                        if (response.data.exposed_match.chatroom_info != null
                                && response.data.exposed_match.chatroom_info.chatroom_id > 0
                                && response.data.exposed_match.chatroom_info.state == 1) {
                            openChat(response.data.exposed_match.chatroom_info.chatroom_id);
                            if (mUserEntity == null) {
                                mUserEntity = CommonUtils.getUserEntity(getContext());
                            }
                        }
                    }
                    // The room info is taken from the card after the room has been opened, so
                    // later calls see the room as known.
                    mChatRoomInfoModel = newsGsonModel.mExposedMatchModel.chatroom_info;
                } else {
                    if (response.data.match_list != null && !response.data.match_list.isEmpty()) {
                        if (newsGsonModel.mExposedMatchModel != null) {
                            adapter.removeNews(position);
                            adapter.notifyItemRemoved(position);
                            newsGsonModel.mExposedMatchModel = null;
                            newsGsonModel.matchMap = response.data.match_list;
                            adapter.insertNews(newsGsonModel, position);
                            adapter.notifyItemInserted(position);
                            if (isListTop) {
                                mMainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isAlive()) {
                                            return;
                                        }
                                        mLayoutManager.scrollToPosition(0);
                                    }
                                }, 500);
                            }
                        } else {
                            newsGsonModel.matchMap = response.data.match_list;
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            }
        } else {
            // The cached model is dropped, and removing a card undoes its mOffsetIndex count.
            mNewsMatchListModel = null;
            if (adapter.getItemCount() <= 0) {
                return;
            }
            int maxCount = adapter.getItemCount() <= maxSize ? adapter.getItemCount() : maxSize;
            while (position < maxCount) {
                NewsGsonModel newsGsonModel = adapter.getItem(position);
                if (newsGsonModel != null && newsGsonModel.isNewsMatch()) {
                    NewsGsonModel model = adapter.removeNews(position);
                    if (model != null) {
                        adapter.notifyItemRemoved(position);
                        mOffsetIndex--;
                    }
                    return;
                }
                position++;
            }
        }
    }

    /**
     * A zero timestamp is ignored. A newer one triggers a full match refresh and is recorded.
     */
    private void checkIfMatchNeedRefresh(long timestamp) {
        if (timestamp == 0) {
            return;
        }
        if (mMatchRefreshTimestamp < timestamp) {
            requestMatchInfo(true);
            mMatchRefreshTimestamp = timestamp;
        }
    }

    /**
     * Polls match data every 30 seconds. It removes its own pending copy before posting again, so
     * repeated posts from visibility changes do not stack. It stops once the fragment is no longer
     * alive.
     */
    private Runnable mMatchRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMainHandler == null || !isAlive()) {
                return;
            }
            mMainHandler.removeCallbacks(mMatchRunnable);
            requestMatchInfo();
            mMainHandler.postDelayed(mMatchRunnable, 1000 * 30);
        }
    };

    private void requestMatchInfo() {
        requestMatchInfo(false);
    }

    /**
     * Only for tab id 1. A known exposed match with a positive id is expanded; otherwise the match
     * list is requested.
     */
    private void requestMatchInfo(boolean isRefresh) {
        if (mTabsDbModel == null || mTabsDbModel.id != 1) {
            return;
        }
        if (mNewsMatchListModel != null && mNewsMatchListModel.data != null && mNewsMatchListModel.data.exposed_match != null && mNewsMatchListModel.data.exposed_match.match_info != null && mNewsMatchListModel.data.exposed_match.match_info.match_id > 0) {
            getMvpPresenter().requestExpandMatch(String.valueOf(mNewsMatchListModel.data.exposed_match.match_info.match_id), mHomeTeamId, isRefresh);
        } else {
            getMvpPresenter().requestMatchList(getContext());
        }
    }

    /**
     * The 800 ms delay gives the scroll to the top time to run before the refresh.
     */
    private void refreshDelay() {
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 800);
    }

    /**
     * Opens the comment chat only on tab id 1, with the feature enabled, no chat already open and
     * a positive chat id. Chat count updates are written to the sub-comment row, and only that row
     * is redrawn.
     */
    public void openCommentChat() {
        if (mTabsDbModel == null || mTabsDbModel.id != 1) {
            return;
        }
        if (!PreferenceUtil.isCommentChatEnabled(getContext())) {
            return;
        }
        if (getMvpPresenter().isCommentChatOpened()) {
            return;
        }
        if (CommonUtils.getCommentChatId(getContext()) <= 0) {
            return;
        }
        getMvpPresenter().openCommentChatRoom(getContext(), new IMConversation.BaseConversationChatListener(){
            @Override
            public void setChatCount(int chatCount) {
                super.setChatCount(chatCount);
                if (mSubCommentNewsGsonModel != null){
                    mSubCommentNewsGsonModel.mChatCount = chatCount;
                    if (adapter.getNewsList()!=null) {
                        int index = adapter.getNewsList().indexOf(mSubCommentNewsGsonModel);
                        if (index >= 0 && index < adapter.getNewsList().size()) {
                            mAdMobRecyclerAdapter.notifyItemChanged(mAdMobRecyclerAdapter.toAdapterPosition(index));
                        }
                    }
                }
            }
        }, 1, 3);
    }

    public void openChat(int roomId) {
        // A room still open (a resume followed by a refresh opens it twice) is left first.
        getMvpPresenter().quitChatRoom();
        getMvpPresenter().openChatRoom(getContext(), new IMConversationListener() {
            @Override
            public void onMessageReceived(IMMessage message) {
                // Messages and user counts are dropped unless the page is attached, resumed, shown
                // and visible to the user, and the match card holder is bound.
                if (getActivity() == null || isDetached() || !mParentFragmentShowing || !isResumed() || isHidden() || !getUserVisibleHint()) {
                    return;
                }
                if (adapter.matchExportHolder == null) {
                    return;
                }
                adapter.matchExportHolder.onIMMessage(message);
            }

            @Override
            public void onMessageReceived(List<IMMessage> list) {
            }

            @Override
            public void onUserCountUpdate(int userCount) {
                if (getActivity() == null || isDetached() || !mParentFragmentShowing || !isResumed() || isHidden() || !getUserVisibleHint()) {
                    return;
                }
                if (adapter.matchExportHolder == null) {
                    return;
                }
                adapter.matchExportHolder.updateUserCount(userCount);
            }

            @Override
            public void onError(int errorType) {

            }
        }, new IMMessagesCallback() {
            @Override
            public void onSuccess(List<IMMessage> messages) {
                if (getActivity() == null || isDetached()) {
                    return;
                }
                // When the match card holder is not bound yet, the history is parked on the
                // adapter for it to use later.
                if (adapter.matchExportHolder == null) {
                    adapter.imMessages = messages;
                    return;
                }
                adapter.matchExportHolder.onConnectSuccess(messages);
            }

            @Override
            public void onFailed() {

            }
        }, 0, roomId);
    }

    /**
     * Redraws the inner adapter only; the ad wrapper is not notified directly.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求Cheer投票回调
     */
    @Override
    public void onResponseCheer(NewsMatchListModel.DataModel.ExposedMatchModel.CheerInfoModel model) {
        // Cheer results go to the bound match card holder.
        adapter.matchExportHolder.updateCheer(model);
    }

    /**
     * Showing resumes the gallery, reports impressions and starts match polling for tab id 1. It
     * refreshes from the top when at least five whole minutes have passed since hiding. Example: 7
     * minutes give 7 / 5 = 1 and a refresh; 4 minutes 59 seconds floor to 4 and give none. Hiding
     * pauses the gallery and video, clears shown ids, stamps the time and stops polling.
     */
    private void onFragmentVisibleChanged(boolean isVisible) {
        mIsFragmentVisible = isVisible;
        if (isVisible) {
            if (adapter != null) {
                adapter.showGallery();
            }
            reportNewsShow();
            long time = System.currentTimeMillis();
            if (mTabsDbModel != null && mTabsDbModel.id == 1) {
                mMainHandler.post(mMatchRunnable);
            }
            // 离开超过5分钟后回到页面时自动刷新
            if (((time - mOnPauseTimeStamp) / 1000 / 60) / 5 >= 1) {
                mRecyclerView.smoothScrollToPosition(0);
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }

            mOnPauseTimeStamp = time;
        } else {
            if (adapter != null) {
                adapter.pauseGallery();
            }
            mShowedNewsIds.clear();
            mOnPauseTimeStamp = System.currentTimeMillis();
            com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().pause();
            if (mTabsDbModel != null && mTabsDbModel.id == 1) {
                mMainHandler.removeCallbacks(mMatchRunnable);
            }
        }
    }


    /**
     * Sends a chat message trimmed to 1000 characters. Example: a 1200-character message sends its
     * first 1000. The sender is the logged-in user, else the local user, else an anonymous user
     * with the room's peer name and avatar. The message is shown in the match card before it is
     * sent.
     */
    public void sendChatMessage(String message) {
        MessageModel messageModel = null;
        // Without room info, AppGlobals.loadSuccessCount is used as the peer id.
        String peerId = String.valueOf(mChatRoomInfoModel == null ? AppGlobals.loadSuccessCount : mChatRoomInfoModel.peer_id);
        if (message.length() > 1000) {
            message = message.substring(0, 1000);
        }
        String uuid = CommonUtils.getUuid(getContext());
        if (CommonUtils.isLogin(mUserEntity)) {
            messageModel = new MessageModel(mUserEntity, message, peerId, CommonUtils.getUuid(getActivity()));
        } else {
            UserEntity userEntity = CommonUtils.getLocalUserEntity(getContext());
            if (userEntity != null) {
                messageModel = new MessageModel(userEntity, message, peerId, CommonUtils.getUuid(getActivity()));
            } else {
                messageModel = new MessageModel();
                messageModel.peer_id = peerId;
                messageModel.setUuid(uuid);
                messageModel.setUserid("0");
                messageModel.setMessage(message);
                if (mChatRoomInfoModel != null) {
                    messageModel.setUserName(mChatRoomInfoModel.peer_name);
                    messageModel.setAvatar(mChatRoomInfoModel.peer_avatar);
                }
            }
        }
        if (mChatRoomInfoModel != null){
            messageModel.setPeer_white(mChatRoomInfoModel.peer_white);
        }
        messageModel.setTimestamp(System.currentTimeMillis());
        messageModel.setType(0);
        messageModel.setSendStatus(0);
        adapter.matchExportHolder.onMessage(messageModel);
        MessageModel finalMessageModel = messageModel;
        getMvpPresenter().sendMessage(null, finalMessageModel);
    }

    /**
     * Runs when auto-play is enabled or the page is a video page, and only when the network type
     * is 0. A playing video at least half visible is kept; one that is not is released. Nothing
     * starts during a refresh or next-page load. Otherwise the first half-visible row with a video
     * player and controller starts, and the search stops there.
     */
    private void checkAutoPlayVideo(){
        if (!CommonUtils.isAutoPlayVideo(getContext()) && !"TYPE_VIDEO".equals(mNewsType)) {
            return;
        }

        if (CommonUtils.getNetworkType(getContext()) != 0) {
            return;
        }

        if (com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().getCurrentPlayer() != null && com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().getCurrentPlayer().isPlaying()) {
            View view =  mLayoutManager.findContainingItemView(com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().getCurrentPlayer());
            if (view != null) {
                // Half visible means the middle of the row lies between 0 and the list's bottom.
                // Example: height 400 and top -150 give a middle at 50, which counts.
                if (view.getTop() + view.getHeight() / 2 >= 0 && view.getBottom() - view.getHeight() / 2 <= mRecyclerView.getBottom()) {
                    return;
                }
            }
            com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
        }

        if (swipeRefreshLayout.isRefreshing() || isLoading){
            return;
        }

        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        for (int i = 0;i <= lastItem - firstItem;i++){
            // Child i matches wrapper row firstItem + i, because children are laid out from the
            // first visible row.
            View view = mRecyclerView.getChildAt(i);
            int realPosition = firstItem + i;
            NewsGsonModel newsGsonModel = adapter.getItem(mAdMobRecyclerAdapter.toOriginalPosition(realPosition));
            if (view != null && newsGsonModel != null && newsGsonModel.canVideoAutoPlay()){
                // 卡片至少一半可见
                if (view.getTop() + view.getHeight() / 2 >= 0 && view.getBottom() - view.getHeight() / 2 <= mRecyclerView.getBottom()) {
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(view);
                    NiceVideoPlayer mComponentPlayer;
                    if ((viewHolder instanceof VideoCommentViewHolder)){
                        if(newsGsonModel.real_video_info == null){
                            continue;
                        }
                        mComponentPlayer = ((VideoCommentViewHolder) viewHolder).videoPlayer;
                    }else if (viewHolder instanceof VideoCardViewHolder){
                        mComponentPlayer = ((VideoCardViewHolder) viewHolder).videoPlayer;
                    }else if (viewHolder instanceof OnePageViewHolder){
                        mComponentPlayer = ((OnePageViewHolder) viewHolder).videoPlayer;
                    }else{
                        continue;
                    }
                    if (mComponentPlayer.getController()!=null){
                        autoPlay(mComponentPlayer,newsGsonModel,realPosition);
                        new SensorsTracker.SensorsEventBuilder()
                                .put("af_news_id", newsGsonModel.id)
                                .put("af_news_parent_id", newsGsonModel.relate_parent_id)
                                .put("af_news_type", newsGsonModel.statistics_type)
                                .put("af_news_position", realPosition)
                                .setEventName("af_news_video_auto_play").send(getContext());
                        return;
                    }
                }
            }
        }
    }

    /**
     * Starts muted according to AppGlobals.isFirstRun and times the playback. State 3 starts the
     * clock if it is stopped, state 6 adds the elapsed time and stops it, and state 0 or 7 adds
     * the time, detaches the listener and sends the event. Example: 4 s playing, state 6, then 3 s
     * more and state 7 report 7000 ms.
     */
    private void autoPlay(final NiceVideoPlayer player, final NewsGsonModel position, final int finalRealPosition){
        player.getController().autoPlay();
        player.setSilence(AppGlobals.isFirstRun);
        player.getController().setVideoSilenceListener(mVideoSilenceListener);
        player.getController().showSilenceView(true,AppGlobals.isFirstRun);
        mPlayVideoTimestamp = 0;
        mPlayVideoDuration = 0;
        mPlayVideoStartTimestamp = System.currentTimeMillis();
        player.getController().setVideoControllerListener(new NiceVideoPlayerController.ControllerListener() {
            @Override
            public void onControlsVisibilityChanged(boolean b) {

            }

            @Override
            public boolean hasNextVideo() {
                return false;
            }

            @Override
            public void onPlayStateChanged(TxVideoPlayerController controller, int playState) {

                if (playState == 3){
                    if (mPlayVideoTimestamp == 0){
                        mPlayVideoTimestamp = System.currentTimeMillis();
                    }
                }else if (playState == 6){
                    mPlayVideoDuration = mPlayVideoDuration + (System.currentTimeMillis() - mPlayVideoTimestamp);
                    mPlayVideoTimestamp = 0;
                }else if (playState == 0 || playState == 7){
                    mPlayVideoDuration = mPlayVideoDuration + (System.currentTimeMillis() - mPlayVideoTimestamp);
                    if (player != null && player.getController()!=null){
                        player.getController().setVideoControllerListener(null);
                    }
                    new SensorsTracker.SensorsEventBuilder()
                            .put("af_news_id", position.id)
                            .put("af_news_parent_id", position.relate_parent_id)
                            .put("af_news_type", position.statistics_type)
                            .put("af_news_position", finalRealPosition)
                            .put("af_news_play_duration", mPlayVideoDuration)
                            .put("af_news_play_total_time", System.currentTimeMillis() - mPlayVideoStartTimestamp)
                            .setEventName("af_news_video_auto_play").send(getContext());
                }
            }
        });

    }

    /**
     * Stores the user's mute choice globally, so the next auto-play starts the same way.
     */
    private NiceVideoPlayerController.VideoSilenceListener mVideoSilenceListener = new NiceVideoPlayerController.VideoSilenceListener() {
        @Override
        public void onStateChanged(boolean isSilence) {
            AppGlobals.isFirstRun = isSilence;
        }
    };

    /**
     * Loads the stored ad response for "news_" plus the tab id; on a refresh it fetches a new one
     * for the next call. Settings supply the SDK id and interval. Each ad position is shifted past
     * special rows in the first part of the list. Example: an ad at 3 with a match card at 0 lands
     * at 4. "admob" ads become wrapper slots and are removed from the response, while others are
     * inserted as self-ad rows.
     */
    private void addAds(List<NewsGsonModel> dits, int type) {
        if (mTabsDbModel == null) {
            return;
        }
        AdsResponseModel model = AdsStorage.getAdsResponse(BaseApplication.getCurrentApplication(), "news_" + mTabsDbModel.id);
        if (model != null){
            mAdResponse = model;
        }
        if (type== 0) {
            requestAds();
        }
        if (mAdResponse == null){
            return;
        }

        AdsResponseModel.SettingDTO setting = mAdResponse.getSetting();
        if (setting != null){
            mAdsId = setting.getSdk_id();
            mAdsInterval = setting.getInterval();
        }
        if (mAdResponse.getAddata() == null || mAdResponse.getAddata().isEmpty() || dits == null || dits.isEmpty()) {
            return;
        }

        List<AdsModel> addata = mAdResponse.getAddata();
        // The next wrapper start is the last ad's position plus the interval, capped at
        // Integer.MAX_VALUE.
        AdsModel offsetModel = addata.get(addata.size() -1);
        if (offsetModel != null && mAdsStartPosition != offsetModel.position){
            mAdsStartPosition = (int) Math.min((long) offsetModel.position + mAdsInterval, Integer.MAX_VALUE);
        }
        int offset = 0;
        if (mPositionId == null){
            mPositionId = new HashMap<>();
        }else{
            mPositionId.clear();
        }
        ArrayList<Integer> ids = new ArrayList<>();
        boolean isFirst = true;
        for (Iterator<AdsModel> it = addata.iterator(); it.hasNext(); ) {
            AdsModel adsModel = it.next();
            if (adsModel == null) {
                continue;
            }
            int realSize = Math.min(adsModel.position,dits.size() - 1);
            int realPosition = 0;
            for (int i = 0; i <= realSize; i++) {
                NewsGsonModel realModel = dits.get(i);
                if (realModel == null || realModel.isNewsMatch() || realModel.itemType == 15 ||
                        realModel.itemType == 7 ||
                        realModel.itemType == 16 ||
                        realModel.itemType == 29){
                    realPosition++;
                }
            }
            int itemPosition = adsModel.position + realPosition;
            if (itemPosition < dits.size()) {
                if ( "admob".equals(adsModel.origin)) {
                    mPositionId.put(itemPosition, adsModel.sdk_id);
                    ids.add(itemPosition);
                    it.remove();
                    if (isFirst){
                        offset = realPosition;
                    }
                }else{
                    NewsGsonModel realModel = new NewsGsonModel();
                    realModel.isSelfAd = true;
                    realModel.adsModel = adsModel;
                    dits.add(itemPosition, realModel);
                }
            }
            isFirst = false;
        }

        // Explicit slots are used when any "admob" ad was placed; otherwise the wrapper starts
        // from mAdsStartPosition and repeats at the interval.
        if (ids.size() != 0){
            mAdMobRecyclerAdapter.setAdPositions(ids,mAdsInterval);
        }else{
            mAdsStartPosition += offset;
            mAdMobRecyclerAdapter.setAdPositions(mAdsStartPosition,mAdsInterval);
        }
        if (!TextUtils.isEmpty(mAdsId) && !CommonUtils.isAdsClosed(getContext())) {
            mAdMobRecyclerAdapter.loadAds(mAdsId);
            LogUtils.logDebug("Mr.U", "dealAdsFromSp-loadAds");
        }
    }

    /**
     * Saves the response under the same key addAds reads, so a new response is used on the next
     * first page rather than the current one.
     */
    private void requestAds() {
        AdsUtils.requestAds(new AdsUtils.AdsCallback() {
            @Override
            public void onSuccess(AdsResponseModel response) {
                if (response != null) {
                    AdsStorage.saveAdsResponse(BaseApplication.getCurrentApplication(), "news_" + mTabsDbModel.id, response);
                }
            }

            @Override
            public void onFailure() {
            }
        }, getRequestTag(), new AdsRequestModel.Builder().type("article").typeId("2").id(mTabsDbModel.id).build());
    }

    /**
     * Wrapper view type at a wrapper position, or 0 before the wrapper exists.
     */
    public int getItemType(int position){
        if (mAdMobRecyclerAdapter != null){
            return mAdMobRecyclerAdapter.getItemViewType(position);
        }
        return 0;
    }

    /**
     * The dialog is built anew for each call, unless one is already showing.
     */
    private void showCloseDialog(String url, String title, int from, int itemCount) {
        // Confirm closes the dialog and opens the feed screen. Cancel tells the presenter to close
        // the module, removes every closable row from the list and notifies the removed range
        // starting at from.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new ModuleCloseDialog(getActivity(), new ModuleCloseDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(View view) {
                    hideCloseDialog();
                    Intent intent = AppSchemeHelper.createIntentWithTitle(getActivity(), "quaderel:///main/feed", null, false);
                    if (intent != null) {
                        startActivity(intent);
                    }
                }

                @Override
                public void onCancel(View view) {
                    ActivityHelper.getInstance().onModuleRemoved(getActivity());
                    getMvpPresenter().closeModule(url);
                    hideCloseDialog();
                    if (adapter == null || adapter.getNewsList() == null) {
                        return;
                    }
                    for (Iterator<NewsGsonModel> it = adapter.getNewsList().iterator(); it.hasNext(); ) {
                        NewsGsonModel newsGsonModel = it.next();
                        if (newsGsonModel.canClose) {
                            it.remove();
                        }
                    }
                    adapter.notifyItemRangeRemoved(from, itemCount);
                }

                @Override
                public void onClose(View view) {
                    hideCloseDialog();
                }
            });
            mDialog.show();
            mDialog.setConfirm(getString(R.string.module_change));
            mDialog.setCancel(getString(R.string.module_remove));
            mDialog.setContent(getString(R.string.remove_home_news, title));
        } else {
            if (mDialog.isShowing()) {
                return;
            }
            mDialog.show();
        }
    }

    /**
     * Safe to call before any dialog was built; it then does nothing.
     */
    private void hideCloseDialog() {
        if (mDialog == null) {
            return;
        }
        mDialog.dismiss();
    }
}
