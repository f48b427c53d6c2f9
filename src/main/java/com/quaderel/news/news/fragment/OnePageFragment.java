/*
 * Shows one feed tab as a pull-to-refresh, endlessly scrolling list with ads mixed in, and tracks
 * how long each item stays on screen. When mType is 0, rows come from the local database through
 * LiveData observers: queryLatest loads the top and queryBefore loads older pages. Network
 * responses for that feed only trigger a re-query; other feeds page through server URLs via the
 * presenter and mNextUrl. Match items are watched in a real-time table and swapped in place when
 * their version rises, while impressions start on attach, end on detach or hide, and are flushed
 * on refresh and when hidden. EventBus events and item callbacks keep likes, follows, votes,
 * comments, dismissals and shares in sync.
 */
package com.quaderel.news.news.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.admob.core.AdMobRecyclerAdapter;
import com.admob.core.config.AdMobConfig;
import com.admob.view.AdMobViewFactory;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.config.AppGlobals;
import com.quaderel.news.db2.FollowedChannelDatabase;
import com.quaderel.news.entity.AttachmentEntity;
import com.quaderel.news.entity.CommentEntity;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.entity.MatchEntity;
import com.quaderel.news.entity.UserEntity;
import com.quaderel.news.model.FollowedChannelModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.news.R;
import com.quaderel.news.news.animator.NewsItemAnimator;
import com.quaderel.news.news.adapter.OnePageAdapter;
import com.quaderel.news.news.contract.BareViewContract;
import com.quaderel.news.news.contract.CreateCommentContract;
import com.quaderel.news.news.contract.OnePageContract;
import com.quaderel.news.news.db.OnepageDatabase;
import com.quaderel.news.news.db.RealTimeMatchDatabase;
import com.quaderel.news.news.helper.RealTimeMatchHelper;
import com.quaderel.news.news.match.OnePageViewHolders;
import com.quaderel.news.news.model.ImpressionModel;
import com.quaderel.news.news.model.ImpressionTraceModel;
import com.quaderel.news.news.model.OnePageListModel;
import com.quaderel.news.news.model.RealTimeMatchModel;
import com.quaderel.news.news.presenter.CreateCommentPresenter;
import com.quaderel.news.news.presenter.OnePageListPresenter;
import com.quaderel.news.news.presenter.OnePageOptionPresenter;
import com.quaderel.news.news.presenter.ScoreVotePresenter;
import com.quaderel.news.news.service.DataBaseWorker;
import com.quaderel.news.news.view.CommentShareView;
import com.quaderel.news.news.view.OnePageRecommendView;
import com.quaderel.news.news.view.OnePageSingleRecommendView;
import com.quaderel.news.service.AppWorker;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.ProgressDialog;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.quaderel.news.view.recyclerview.SimpleDividerItemDecoration;
import com.alnodor.news.core.event.BooleanEvent;
import com.alnodor.news.core.event.IntIndex;
import com.alnodor.news.core.event.OnePageHolder;
import com.alnodor.news.core.model.OnePageModel;
import com.alnodor.news.core.scheme.OnePageDetail;
import com.alnodor.news.core.scheme.ShareScheme;
import com.android.volley.VolleyError;
import com.ralvador.ads.sdk.AdsStorage;
import com.ralvador.ads.sdk.AdsUtils;
import com.ralvador.ads.sdk.event.AdsEvent;
import com.ralvador.ads.sdk.model.AdsModel;
import com.ralvador.ads.sdk.model.AdsRequestModel;
import com.ralvador.ads.sdk.model.AdsResponseModel;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for three presenters at once: the list presenter from createMvpPresenter, the
 * comment presenter attached in sendComment and the option presenter attached in requestOptions
 * all call back into this one object.
 */
public class OnePageFragment extends MvpFragment<OnePageContract.View2, OnePageContract.Presenter> implements
        CreateCommentContract.View2, OnePageContract.View2, BareViewContract {

    /**
     * Bundle keys shared by the two getInstance factories and onCreate; a value written under one
     * key is only read back under the same key.
     */
    private static final String URL = "URL";
    private static final String TAB_ID = "TAB_ID";
    private static final String TAB_NAME = "TAB_NAME";
    private static final String TYPE = "TYPE";
    private static final String AUTHOR_ID = "AUTHOR_ID";
    private static final String INDEX = "INDEX";
    /**
     * Used both as the log tag and as the request tag of the ad load in onCreate.
     */
    private final String tag = "OnePageFragment";
    private int mTabId;
    private int mAuthorId;
    /**
     * Position of this page among its tabs; -1, the default when INDEX is absent, makes
     * onEvent(IntIndex) ignore every tab-reselect event.
     */
    private int mTabPosition = -1;
    private String mTabName;
    /**
     * Feed kind: 0 selects the database-backed feed with match updates and impression tracking,
     * while any other value selects the plain network-paged feed.
     */
    private int mType;
    private String mRefreshUrl; // 下拉刷新URL
    /**
     * Next page URL from the last network response when mType is not 0; an empty value ends paging
     * in loadMore.
     */
    private String mNextUrl;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private OnePageAdapter mAdapter;
    private AdMobRecyclerAdapter mAdMobRecyclerAdapter;
    private TextView mUpdateCountTextView;
    private EmptyView mEmptyView;
    private ViewGroup mParent;
    private OnePageOptionPresenter mOnePageOptionPresenter;
    private ScoreVotePresenter mScorePresenter;
    private CreateCommentPresenter mCreateCommentPresenter;
    /**
     * True while a network load-more is in flight; checkAutoPlayVideo does nothing during that
     * time, so a list that is still growing is not scanned.
     */
    private boolean mIsLoadingMore = false;
    /**
     * Combined visibility last applied by onFragmentVisibleChanged; that method compares against
     * it to detect hide and show transitions.
     */
    private boolean mIsFragmentVisible = false;

    /**
     * Cleared by a BooleanEvent with flag true; while it is false, changes to the user-visible
     * hint never reach onFragmentVisibleChanged and autoplay is skipped.
     */
    private boolean mParentFragmentShowing = true;
    /**
     * Screen bounds of the list, measured after layout and again on becoming visible; autoplay
     * only accepts players whose bounds lie strictly inside it.
     */
    private Rect mRecyclerViewRect = new Rect();
    private Handler mHandler;
    private String mRefreshFrom; // 刷新来源: refresh, timeline, bottom, error, empty, timeout
    private LiveData<List<OnePageModel>> mOnePageRefreshLiveData;
    private LiveData<List<OnePageModel>> mOnePageLoadMoreLiveData;
    private LiveData<List<RealTimeMatchModel>> mRealTimeMatchLiveData;
    private int mRecyclerViewAutoMovingExecute = 0;    //弹出评论输入后的自动上移
    private List<Long> mMatchIds = new ArrayList<>();  //刷数据的时候，插入或立即更新match id
    /**
     * Pages matching mMatchIds, in the same order. The real-time observer compares their
     * match_version with the database rows and replaces entries with refreshed copies.
     */
    private List<OnePageModel> mMatchCaches = new ArrayList<>();
    /**
     * Read from preferences on each refresh. The first loaded page whose sort_timestamp is at or
     * below it gets a blank marker page inserted before it, and the mark is then zeroed so only
     * one marker is placed.
     */
    private long mTimestampMark;
    /**
     * Impression records keyed by tab and page id. Each keeps the longest continuous visible time
     * seen so far and the position where that span happened.
     */
    private ArrayList<ImpressionModel> mImpressionModels = new ArrayList<>();
    private ArrayList<ImpressionTraceModel> mImpressionTraceModels = new ArrayList<>();
    private ArrayList<ImpressionTraceModel> mCurImpressionTraceModels = new ArrayList<>();
    private List<ImpressionTraceModel> mTempTraceModels = new ArrayList<>();
    /**
     * Set once the first refresh after the initial load has been started, either by the first
     * database emission while already visible or by the first visibility change.
     */
    private boolean mFirstLoaded = false;
    /**
     * Cut-off for reportImpressions: only records stamped at or after this value are sent, and it
     * moves to the current time after each non-empty report.
     */
    private long mReportTimestamp = System.currentTimeMillis();
    private String mAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    /**
     * Ads from the server ad request. refresh sets this to null before asking again, so addAds
     * only inserts ads that arrived before the next database emission.
     */
    private List<AdsModel> mAdsModels;

    public OnePageFragment() {
    }

    /**
     * Author feed factory. No URL is stored, so onCreate builds the author tweets URL from
     * authorId; TAB_ID is absent and mTabId reads as 0.
     */
    public static OnePageFragment getInstance(int authorId, int index, int type) {
        OnePageFragment fragment = new OnePageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX, index);
        bundle.putInt(TYPE, type);
        bundle.putInt(AUTHOR_ID, authorId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Tab feed factory; an empty url makes onCreate fall back to the home or author URL.
     */
    public static OnePageFragment getInstance(String url, String name, int tabId, int index, int type) {
        OnePageFragment fragment = new OnePageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX, index);
        bundle.putInt(TAB_ID, tabId);
        bundle.putString(TAB_NAME, name);
        bundle.putInt(TYPE, type);
        bundle.putString(URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, which leaves mRefreshUrl null.
        if (getArguments() != null) {
            mTabPosition = getArguments().getInt(INDEX, -1);
            mAuthorId = getArguments().getInt(AUTHOR_ID, 0);
            mType = getArguments().getInt(TYPE, 0);
            mRefreshUrl = getArguments().getString(URL);
            mTabId = getArguments().getInt(TAB_ID);
            mTabName = getArguments().getString(TAB_NAME, "OTHER");
            // Example: with no URL, authorId 0 gives apiHost + "/App/tweet/home" and authorId 7
            // gives apiHost + "/app/author/tweets?id=7".
            if (TextUtils.isEmpty(mRefreshUrl)) {
                if (mAuthorId == 0) {
                    mRefreshUrl = ApiHosts.apiHost + "/App/tweet/home";
                } else {
                    mRefreshUrl = ApiHosts.apiHost + "/app/author/tweets?id=" + mAuthorId;
                }
            }
        }

        // Registration here pairs with unregister in onDestroy; the onEvent and onEventMainThread
        // methods below are the subscribers.
        EventBus.getDefault().register(this);
        mHandler = new Handler();
        AdsUtils.loadAds(new AdsUtils.AdsCallback() {
            @Override
            public void onSuccess(AdsResponseModel data) {
                if (!isAlive()) {
                    return;
                }
            }

            @Override
            public void onFailure() {

            }
        }, tag, new AdsRequestModel.Builder().type("tab").typeId("2").id(mTabId).build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Observers registered with observeForever have no lifecycle owner. Without these removals
        // they would keep calling into a destroyed fragment.
        EventBus.getDefault().unregister(this);
        if (mOnePageOptionPresenter != null) {
            mOnePageOptionPresenter.detachView();
        }
        if (mRealTimeMatchLiveData != null) {
            mRealTimeMatchLiveData.removeObserver(mRealTimeMatchListObserver);
        }
        if (mOnePageRefreshLiveData != null) {
            mOnePageRefreshLiveData.removeObserver(mOnePageRefreshObserver);
        }
        if (mOnePageLoadMoreLiveData != null) {
            mOnePageLoadMoreLiveData.removeObserver(mOnePageLoadMoreObserver);
        }
        // Only the database-backed feed registers match ids with RealTimeMatchHelper, so only it
        // releases them.
        if (mType == 0) {
            RealTimeMatchHelper.releaseMatchIds(mTabId);
        }
        if (mScorePresenter != null) {
            mScorePresenter.detachView();
        }
        if (mCreateCommentPresenter != null) {
            mCreateCommentPresenter.detachView();
        }
        if (mAdMobRecyclerAdapter != null) {
            mAdMobRecyclerAdapter.destroy();
        }
    }

    @Override
    public OnePageContract.Presenter createMvpPresenter() {
        return new OnePageListPresenter(mType, mTabId);
    }

    @Override
    protected void initView(View parentView) {
        // mParent also hosts the temporary comment share view and receives focus after the
        // automatic scroll made for the comment box.
        mParent = (ViewGroup) parentView;
        mSwipeRefreshLayout = (SwipeRefreshLayout) parentView.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh source ends up in the report URL as the from parameter.
                mRefreshFrom = "refresh";
                refresh();
            }
        });

        mRecyclerView = (RecyclerView) parentView.findViewById(R.id.recycler_view);
        mEmptyView = parentView.findViewById(R.id.empty_view);

        mLinearLayoutManager = new BaseLinearLayoutManager(getActivity(), BaseLinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Adapter hooks: attach and detach drive impression timing, and the time-marker click
        // scrolls to the top and refreshes with source "timeline". Reaching the end of the list
        // calls loadMore.
        mAdapter = new OnePageAdapter(getContext(), mTwitterListener, mOnItemClickListener, String.valueOf(mTabId), mTabName) {
            @Override
            public void onViewAttached(int position) {
                OnePageFragment.this.impressionStart(position);
            }

            @Override
            public void onViewDetached(int position) {
                OnePageFragment.this.impressionEnd(position);
            }

            @Override
            public void onTimeMarkClick() {
                mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
                mRefreshFrom = "timeline";
                refresh();
                mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        };
        // The ad wrapper gets first ad index 8 and interval 10 and becomes the RecyclerView's
        // adapter, so RecyclerView positions include ad slots. This class maps them with
        // isAdPosition, toOriginalPosition and toAdapterPosition before it touches mAdapter.
        AdMobConfig config = new AdMobConfig();
        config.setFirstAdIndex(8);
        config.setAdInterval(10);
        mAdMobRecyclerAdapter = new AdMobRecyclerAdapter(getActivity(), mAdapter, config);
        mAdMobRecyclerAdapter.setViewFactory(new AdMobViewFactory(R.layout.ads_admonb_news_latest));
        mRecyclerView.setAdapter(mAdMobRecyclerAdapter);
        mAdMobRecyclerAdapter.loadAds(mAdUnitId);
        NewsItemAnimator itemAnimator = new NewsItemAnimator();
        itemAnimator.setAddDuration(500);
        itemAnimator.setRemoveDuration(500);
        // Change animations are off, so notifyItemChanged from match updates and like toggles
        // redraws the item in place.
        itemAnimator.setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(itemAnimator);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), 1, 1.0F, -1052172));
        // Autoplay is re-evaluated only when scrolling settles, not on every scrolled frame.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkAutoPlayVideo();
                }
                // recycler view 自动移动scrollBy结束后，会回调这里
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !mParent.isFocused()) {
                    if (mRecyclerViewAutoMovingExecute == 1) {
                        mRecyclerViewAutoMovingExecute = 2;
                    } else if (mRecyclerViewAutoMovingExecute == 2) {
                        mParent.requestFocus();
                        mRecyclerViewAutoMovingExecute = 0;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Posted so the rect is measured after the first layout pass.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.getGlobalVisibleRect(mRecyclerViewRect);
            }
        });

        // The database-backed feed shows stored rows first and lets its first emission schedule
        // the network refresh; other feeds go straight to the network.
        if (mType == 0) {
            queryLatest();
        } else {
            refresh();
        }
        mSwipeRefreshLayout.setRefreshing(true);
        mUpdateCountTextView = (TextView) parentView.findViewById(R.id.update_count);
        // Asks for AdMob ads again only when ad removal is not active and AdMob is not blocked.
        if (!AdsStorage.isRemoveAdsActive(getContext()) && !CommonUtils.isAdmobBlocked(getContext())) {
            mAdMobRecyclerAdapter.loadAds(mAdUnitId);
        }
    }

    /**
     * Rebinds the real-time match observer to the given ids. The old observer is removed first, so
     * a null or empty list stops match updates altogether.
     */
    private void query(List<Long> ids) {
        if (mRealTimeMatchLiveData != null) {
            mRealTimeMatchLiveData.removeObserver(mRealTimeMatchListObserver);
        }
        if (ids == null || ids.isEmpty()) {
            return;
        }
        mRealTimeMatchLiveData = RealTimeMatchDatabase.getInstance(getContext()).getRealTimeMatchDao().queryByIds(ids);
        mRealTimeMatchLiveData.observeForever(mRealTimeMatchListObserver);
    }

    /**
     * Runs whenever the real-time rows for the watched ids change. The comparison and database
     * writes run on the io scheduler, and the adapter edits run on the main thread.
     */
    private Observer<List<RealTimeMatchModel>> mRealTimeMatchListObserver = new Observer<List<RealTimeMatchModel>>() {
        @Override
        public void onChanged(@Nullable List<RealTimeMatchModel> data) {
            if (!isAlive()) {
                if (mRealTimeMatchLiveData != null) {
                    mRealTimeMatchLiveData.removeObserver(mRealTimeMatchListObserver);
                }
                return;
            }
            if (mMatchCaches.isEmpty() || data == null || data.isEmpty()) {
                return;
            }
            // Snapshot of the cache, so the background loop does not iterate mMatchCaches while
            // the main thread changes it.
            final List<OnePageModel> caches = new ArrayList<>(mMatchCaches);
            Observable.create(new ObservableOnSubscribe<List<OnePageModel[]>>() {
                @Override
                public void subscribe(ObservableEmitter<List<OnePageModel[]>> e) {
                    if (!isAlive()) {
                        return;
                    }
                    Iterator<OnePageModel> iterator = caches.iterator();
                    List<OnePageModel[]> updatePages = new ArrayList<>();
                    while (iterator.hasNext()) {
                        OnePageModel page = iterator.next();
                        // Entries that no longer describe a match are paired with null, which
                        // tells onNext to drop them from the cache.
                        if (page == null || !"match".equals(page.type) || page.exposed_match == null || page.exposed_match.match_info == null) {
                            updatePages.add(new OnePageModel[]{page, null});
                            continue;
                        }
                        MatchEntity matchEntity = page.exposed_match.match_info;
                        for (RealTimeMatchModel realTimeMatchModel : data) {
                            if (matchEntity.match_id == realTimeMatchModel.id) {
                                // Only a strictly newer version triggers work. For example,
                                // match_version 3 with ver 4 reloads the page from the database,
                                // applies the real-time fields, writes it back and pairs old with
                                // new, while ver 3 leaves the page untouched.
                                if (page.exposed_match.match_version < realTimeMatchModel.ver) {
                                    OnePageModel newPage = OnepageDatabase.getInstance(getContext()).getOnePageDao().query(page.type, mTabId, page.id);
                                    // break ends the scan of real-time rows for this page when the
                                    // stored page is gone or has no match block.
                                    if (newPage == null || newPage.exposed_match == null) {
                                        break;
                                    }
                                    realTimeMatchModel.update(newPage.exposed_match);
                                    OnepageDatabase.getInstance(getContext()).getOnePageDao().update(newPage);
                                    updatePages.add(new OnePageModel[]{page, newPage});
                                    continue;
                                }
                                break;
                            }
                        }
                    }
                    // Only pages that actually changed are emitted. onNext looks them up in the
                    // adapter again, because the list can change before it runs.
                    if (!updatePages.isEmpty()) {
                        e.onNext(updatePages);
                    }
                    e.onComplete();
                }
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.Observer<List<OnePageModel[]>>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull List<OnePageModel[]> pages) {
                            if (!isAlive()) {
                                return;
                            }
                            if (pages == null || pages.isEmpty()) {
                                return;
                            }
                            for (OnePageModel[] pair : pages) {
                                if (pair[1] == null) {
                                    mMatchCaches.remove(pair[0]);
                                    continue;
                                }
                                // The old page is looked up in the adapter again, because
                                // refreshes or removals may have moved or dropped it while the
                                // background work ran. A miss leaves the adapter and the cache
                                // unchanged.
                                int position = mAdapter.indexOfPage(pair[0]);
                                if (position >= 0 && position < mAdapter.getItemCount()) {
                                    mAdapter.replacePage(pair[1], position);
                                    int index = mMatchCaches.indexOf(pair[0]);
                                    if (index >= 0 && index < mMatchCaches.size()) {
                                        mMatchCaches.set(index, pair[1]);
                                    }
                                    mAdapter.notifyItemChanged(position);
                                }
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            LogUtils.logDebug(tag, "realtime match update: " + e);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    };

    /**
     * Handles one queryLatest emission. It removes itself only after applying non-empty data, or
     * when the fragment is gone, so an empty emission keeps it registered for the next database
     * change.
     */
    private Observer<List<OnePageModel>> mOnePageRefreshObserver = new Observer<List<OnePageModel>>() {
        @Override
        public void onChanged(@Nullable List<OnePageModel> data) {
            if (!isAlive()) {
                if (mOnePageRefreshLiveData != null) {
                    mOnePageRefreshLiveData.removeObserver(this);
                }
                return;
            }
            // On the first emission the stored impressions for this tab are loaded into
            // mImpressionModels. If the page is visible, the first refresh starts after that,
            // forced when the database had no rows. The nested observer removes itself after its
            // first callback.
            if (!mFirstLoaded) {
                final LiveData<List<ImpressionModel>> impressions = OnepageDatabase.getInstance(getContext()).getImpressionDao().queryByTab(mTabId);
                impressions.observeForever(new Observer<List<ImpressionModel>>() {
                    @Override
                    public void onChanged(@Nullable List<ImpressionModel> models) {
                        if (!isAlive()) {
                            return;
                        }
                        if (models != null && !models.isEmpty()) {
                            mImpressionModels.addAll(models);
                        }
                        if (getUserVisibleHint() && !mFirstLoaded) {
                            refresh(data == null || data.isEmpty());
                            mFirstLoaded = true;
                        }
                        impressions.removeObserver(this);
                    }
                });
            }
            if (data == null || data.isEmpty()) {
                return;
            }
            if (mEmptyView.isShowing()) {
                mEmptyView.show(false);
            }
            boolean dataChanged = false;
            // Old match tracking is reset whenever there was any. dataChanged then makes sure
            // RealTimeMatchHelper hears about the new set, even if that set is empty.
            if (!mMatchIds.isEmpty()) {
                dataChanged = true;
                mMatchIds.clear();
                mMatchCaches.clear();
            }
            int sticker_position = -1;
            int position = 0;
            for (OnePageModel model : data) {
                // Only the database-backed feed collects match pages, and only those that carry
                // match_info.
                if (mType == 0 && "match".equals(model.type) && model.exposed_match != null && model.exposed_match.match_info != null) {
                    mMatchIds.add(Long.valueOf(model.id));
                    mMatchCaches.add(model);
                }
                // Example: mark 1000 and sort_timestamps 1500, 1200, 900 give sticker_position 2.
                // A blank page goes in before the 900 item and the mark becomes 0.
                if (mTimestampMark > 0 && mTimestampMark >= model.sort_timestamp) {
                    mTimestampMark = 0;
                    sticker_position = position;
                }
                position++;
            }
            // This path does not insert a marker at index 0, unlike the load-more path, which
            // accepts 0.
            if (sticker_position > 0) {
                data.add(sticker_position, new OnePageModel());
            }
            // Ads go in after the marker, so ad positions count the marker as an item.
            addAds(data);
            if (mType == 0 && (dataChanged || !mMatchIds.isEmpty())) {
                RealTimeMatchHelper.getInstance(getContext()).updateMatchIds(mMatchIds, mTabId);
            }
            // Load-more is switched back on, since a fresh top page may follow a state where the
            // end had been reached.
            mAdapter.setLoadMoreEnabled(true);
            mAdapter.setPages(data);
            // Posted so record runs after the adapter has taken the new pages.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isAlive()) {
                        return;
                    }
                    record();
                }
            });
            // Starts watching real-time rows for exactly the match ids just collected.
            if (mType == 0) {
                query(mMatchIds);
            }
            if (mOnePageRefreshLiveData != null) {
                mOnePageRefreshLiveData.removeObserver(this);
            }
        }
    };

    /**
     * Fetches article ads for this tab. A successful non-empty response replaces mAdsModels; any
     * other outcome leaves it as it was, which right after refresh is null.
     */
    private void requestAds() {
        AdsUtils.loadAds(new AdsUtils.AdsCallback() {
            @Override
            public void onSuccess(AdsResponseModel data) {
                if (data != null && data.getAddata() != null && !data.getAddata().isEmpty()) {
                    mAdsModels = data.getAddata();
                }
            }

            @Override
            public void onFailure() {
            }
        }, getRequestTag(), new AdsRequestModel.Builder().type("article").typeId("2").id(mTabId).build());
    }

    /**
     * Example: ten pages and ads with positions 3 and 7 give an ad at index 3, then one at index 7
     * of the now eleven-entry list. Each ad's position therefore counts ads already inserted
     * before it, and an ad at or beyond the current size is skipped.
     */
    private void addAds(List<OnePageModel> data) {
        if (mAdsModels == null || mAdsModels.isEmpty() || data == null || data.isEmpty()) {
            return;
        }
        // 添加广告数据
        int size = mAdsModels.size();
        int maxPosition = 0;
        for (int i = 0; i < size; i++) {
            AdsModel model = mAdsModels.get(i);
            if (model == null || model.position >= data.size()) {
                continue;
            }
            OnePageModel page = new OnePageModel();
            page.adsModel = model;
            data.add(model.position, page);
            if (maxPosition < (model.position + 1)) {
                maxPosition = model.position + 1;
            }
        }
    }

    /**
     * Handles one queryBefore emission and removes itself at once, so each loadMore call produces
     * at most one append.
     */
    private Observer<List<OnePageModel>> mOnePageLoadMoreObserver = new Observer<List<OnePageModel>>() {
        @Override
        public void onChanged(@Nullable List<OnePageModel> data) {
            if (mOnePageLoadMoreLiveData != null) {
                mOnePageLoadMoreLiveData.removeObserver(this);
            }

            if (!isAlive()) {
                return;
            }
            // Match pages from the older page are added to the existing tracking instead of
            // replacing it, and the watched ids are rebound to the grown list.
            if (data != null && !data.isEmpty()) {
                boolean dataChanged = false;
                int sticker_position = -1;
                int position = 0;
                for (OnePageModel model : data) {
                    if (mType == 0 && "match".equals(model.type) && model.exposed_match != null && model.exposed_match.match_info != null) {
                        dataChanged = true;
                        mMatchIds.add(Long.valueOf(model.id));
                        mMatchCaches.add(model);
                    }
                    if (mTimestampMark > 0 && mTimestampMark >= model.sort_timestamp) {
                        mTimestampMark = 0;
                        sticker_position = position;
                    }
                    position++;
                }
                // The marker goes in before the first appended page at or below the mark, index 0
                // included.
                if (sticker_position >= 0) {
                    data.add(sticker_position, new OnePageModel());
                }
                mAdapter.appendPages(data);
                if (mType == 0) {
                    query(mMatchIds);
                }
                if (dataChanged) {
                    RealTimeMatchHelper.getInstance(getContext()).updateMatchIds(mMatchIds, mTabId);
                }
            } else {
                // With no older rows, load-more is turned off and the last adapter item is
                // notified as changed.
                mAdapter.setLoadMoreEnabled(false);
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            }
        }
    };

    /**
     * Called when an item view attaches or the fragment becomes visible. It records an uptime
     * start, so impressionEnd can measure the continuous visible span. Only the database-backed
     * feed tracks impressions.
     */
    private void impressionStart(int position) {
        if (mType != 0) {
            return;
        }
        OnePageModel model = mAdapter.getPage(position);
        if (model == null) {
            return;
        }
        ImpressionModel impression = new ImpressionModel(mTabId, model.id);
        // When a record already exists for this tab and page id, only the start, current position
        // and report time are refreshed; the best time measured so far is kept.
        if (mImpressionModels.contains(impression)) {
            int index = mImpressionModels.indexOf(impression);
            ImpressionModel temp = mImpressionModels.get(index);
            temp.start_timestamp = SystemClock.uptimeMillis();
            temp.curr_position = position;
            temp.report_timestamp = System.currentTimeMillis();
        } else {
            impression.start_timestamp = SystemClock.uptimeMillis();
            impression.position = position;
            impression.type = model.type;
            impression.report_timestamp = System.currentTimeMillis();
            mImpressionModels.add(impression);
            // When the list passes 200 entries it is sorted and cut. With 201 entries the kept
            // range is indices 0 to 150, so 151 records remain.
            if (mImpressionModels.size() > 200) {
                Collections.sort(mImpressionModels);
                mImpressionModels = new ArrayList<>(mImpressionModels.subList(mImpressionModels.size() - 201, mImpressionModels.size() - 50));
            }
        }
    }

    /**
     * Closes the span opened by impressionStart. It measures with uptimeMillis, which does not
     * jump when the wall clock is changed.
     */
    private void impressionEnd(int position) {
        if (mType != 0) {
            return;
        }
        OnePageModel model = mAdapter.getPage(position);
        if (model == null) {
            return;
        }
        ImpressionModel impression = new ImpressionModel(mTabId, model.id);
        if (mImpressionModels.contains(impression)) {
            int index = mImpressionModels.indexOf(impression);
            ImpressionModel temp = mImpressionModels.get(index);
            temp.report_timestamp = System.currentTimeMillis();
            long duration = SystemClock.uptimeMillis() - temp.start_timestamp;
            // A span is discarded when no start was recorded (-1), when it lasted under 100 ms, or
            // when it is shorter than the stored best. For example, a best of 800 and a new span
            // of 600 keep 800. Only a longer span replaces time and moves position to where it was
            // shown.
            if (temp.start_timestamp == -1 || duration < 100 || duration < temp.time) {
                temp.curr_position = -1;
                temp.start_timestamp = -1;
            } else {
                temp.time = duration;
                temp.start_timestamp = -1;
                if (temp.curr_position != -1) {
                    temp.position = temp.curr_position;
                    temp.curr_position = -1;
                }
            }
        }
    }

    /**
     * Re-arms the one-shot refresh observer on the newest 20 rows of this tab.
     */
    private void queryLatest() {
        if (mOnePageRefreshLiveData != null) {
            mOnePageRefreshLiveData.removeObserver(mOnePageRefreshObserver);
        }
        mOnePageRefreshLiveData = OnepageDatabase.getInstance(getContext()).getOnePageDao().queryLatest(mTabId, 20);
        mOnePageRefreshLiveData.observeForever(mOnePageRefreshObserver);
    }

    private void refresh() {
        refresh(false);
    }

    /**
     * force goes to the presenter with the impressions; callers pass true when the list is empty.
     */
    private void refresh(boolean force) {
        if (mType == 0) {
            // Items still on screen count as seen. Their record gets at least 2000 ms and the
            // RecyclerView position, ad slots included, so they are reported before the list
            // changes.
            if (mAdapter.getItemCount() > 0) {// 输出Impression
                int firstVisibleItemIndex = mLinearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemIndex = mLinearLayoutManager.findLastVisibleItemPosition();
                if (firstVisibleItemIndex >= 0 && lastVisibleItemIndex < mAdMobRecyclerAdapter.getItemCount()) {
                    if (firstVisibleItemIndex <= lastVisibleItemIndex) {
                        for (int i = firstVisibleItemIndex; i <= lastVisibleItemIndex; i++) {
                            if (mAdMobRecyclerAdapter.isAdPosition(i)) {
                                continue;
                            }
                            int position = mAdMobRecyclerAdapter.toOriginalPosition(i);
                            if (position < 0 || position >= mAdapter.getItemCount()) {
                                continue;
                            }
                            OnePageModel model = mAdapter.getPage(position);
                            if (model == null) {
                                continue;
                            }
                            ImpressionModel impression = new ImpressionModel(mTabId, model.id);
                            if (mImpressionModels.contains(impression)) {
                                int index = mImpressionModels.indexOf(impression);
                                ImpressionModel temp = mImpressionModels.get(index);
                                temp.report_timestamp = System.currentTimeMillis();
                                if (temp.start_timestamp != -1) {
                                    long duration = SystemClock.uptimeMillis() - temp.start_timestamp;
                                    if (duration > temp.time) {
                                        temp.time = duration;
                                    }
                                    if (temp.time < 2000) {
                                        temp.time = 2000;
                                    }
                                    temp.position = i;
                                }
                            } else {
                                impression.time = 2000;
                                impression.position = i;
                                impression.type = model.type;
                                impression.report_timestamp = System.currentTimeMillis();
                                mImpressionModels.add(impression);
                            }
                        }
                    }
                }
            }
            // Fresh marker for the next emission of the refresh or load-more observers.
            mTimestampMark = PreferenceUtil.getTimestampMark(getContext());
            if (mImpressionModels.size() > 200) {
                Collections.sort(mImpressionModels);
                mImpressionModels.subList(mImpressionModels.size() - 201, mImpressionModels.size() - 1);
            }
            // For the database-backed feed the refresh URL takes "?from=" plus the source, e.g.
            // ".../App/tweet/home?from=refresh". The impressions travel with it, are also reported
            // through reportImpressions, and are then cleared.
            getMvpPresenter().reportImpressionsForced(mImpressionModels, mRefreshUrl + "?from=" + mRefreshFrom, 0, true, force);
            reportImpressions();
            mImpressionModels.clear();
        } else {
            // Other feeds append "&from=", which fits author URLs that already carry ?id=, and
            // send no impressions.
            getMvpPresenter().reportImpressions(null, mRefreshUrl + "&from=" + mRefreshFrom, 0, true);
        }
        // Ads from the previous load are dropped, so the next emission is not filled with them.
        // New ads come from requestAds unless ad removal is active.
        mAdsModels = null;
        if (!AdsStorage.isRemoveAdsActive(getContext())) {
            requestAds();
            if (!CommonUtils.isAdmobBlocked(getContext())) {
                mAdMobRecyclerAdapter.loadAds(mAdUnitId);
            }
        }
    }

    /**
     * Creates the option presenter on first use and attaches this fragment; onDestroy detaches it.
     */
    private void requestOptions(String type, int id, int action) {
        if (mOnePageOptionPresenter == null) {
            mOnePageOptionPresenter = new OnePageOptionPresenter();
            mOnePageOptionPresenter.attachView(this);
        }
        mOnePageOptionPresenter.sendOptionAction(type, id, action);
    }

    /**
     * Database paging asks for 20 rows older than the last page's sort_timestamp, and it also asks
     * DataBaseWorker to update that page and sync older pages. Network paging follows mNextUrl
     * instead.
     */
    private void loadMore() {
        if (mType == 0) {
            OnePageModel page = mAdapter.getLastPage();
            if (page == null) {
                return;
            }
            if (mOnePageLoadMoreLiveData != null) {
                mOnePageLoadMoreLiveData.removeObserver(mOnePageLoadMoreObserver);
            }
            mOnePageLoadMoreLiveData = OnepageDatabase.getInstance(getContext()).getOnePageDao().queryBefore(mTabId, page.sort_timestamp, 20);
            mOnePageLoadMoreLiveData.observeForever(mOnePageLoadMoreObserver);
            DataBaseWorker.updateOnePage(BaseApplication.getCurrentApplication(), page, 5);
            DataBaseWorker.syncOnePagesBefore(BaseApplication.getCurrentApplication(), page);
        } else {
            // Without a next URL, paging ends. The last item is notified only when the list has
            // items, since getItemCount() - 1 would otherwise be -1.
            if (TextUtils.isEmpty(mNextUrl)) {
                mAdapter.setLoadMoreEnabled(false);
                if (mAdapter.getItemCount() > 0) {
                    mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
                }
                return;
            }
            getMvpPresenter().loadOnePageList(mNextUrl, 1, false);
            mIsLoadingMore = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_one_page;
    }

    @Override
    protected void setListener() {
    }

    /**
     * loadType 0 is a refresh and 1 is a load-more. isCache marks a cached response, which leaves
     * the spinner running until the network answer arrives.
     */
    @Override
    public void onResponseSuccess(OnePageListModel data, int loadType, boolean isCache) {
        if (!isAlive()) {
            return;
        }
        if (loadType == 1) {
            mIsLoadingMore = false;
        }
        if (mSwipeRefreshLayout.isRefreshing() && !isCache) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // The database-backed feed takes its rows from the database, so a response only re-queries
        // the latest rows.
        if (mType == 0) {
            queryLatest();
            return;
        }
        if (data != null && data.data != null && data.data.tweets != null && !data.data.tweets.isEmpty()) {
            mNextUrl = data.data.next;
            // Paging stays enabled only while the server returns a next URL.
            mAdapter.setLoadMoreEnabled(!TextUtils.isEmpty(mNextUrl));
            if (loadType == 0) {
                mAdapter.setPages(data.data.tweets);
                // The autoplay check waits 1000 ms after network data, so the new items are laid
                // out before they are scanned.
                if (!isCache) {
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAlive()) {
                                return;
                            }
                            checkAutoPlayVideo();
                        }
                    }, 1000);
                }
            } else {
                mIsLoadingMore = false;
                mAdapter.appendPages(data.data.tweets);
            }
            mEmptyView.show(false);
        } else if (data != null && "0".equals(data.errno)) {
            mAdapter.setLoadMoreEnabled(false);
            if (mAdapter.getItemCount() == 0) {
                mEmptyView.showNothingData(com.quaderel.news.R.drawable.no_network,
                        getString(com.quaderel.news.R.string.request_fail),
                        getString(com.quaderel.news.R.string.refresh_retry));
                mEmptyView.setOnRefresh(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEmptyView.show(true);
                        refresh(mType == 0 && mAdapter.getItemCount() == 0);
                    }
                });
            } else {
                mAdapter.notifyItemChanged(mAdapter.getItemCount() - 1);
            }
        } else {
            CommonUtils.showToast(R.string.no_data);
        }
    }

    @Override
    public void onResponseError(VolleyError volleyError, int loadType) {
        if (!isAlive()) {
            return;
        }
        if (loadType == 1) {
            mIsLoadingMore = false;
        }
        // A failed refresh stops the spinner; for the database-backed feed it also detaches the
        // pending refresh observer.
        if (loadType == 0) {
            mSwipeRefreshLayout.setRefreshing(false);
            if (mType == 0 && mOnePageRefreshLiveData != null) {
                mOnePageRefreshLiveData.removeObserver(mOnePageRefreshObserver);
            }
        }
        // The retry view only replaces an empty list after a failed refresh. With content on
        // screen, or after a failed load-more, the error becomes a toast.
        if (loadType == 0 && mAdapter.getItemCount() == 0) {
            mEmptyView.showNothingData(com.quaderel.news.R.drawable.no_network,
                    getString(com.quaderel.news.R.string.request_fail),
                    getString(com.quaderel.news.R.string.refresh_retry));
            mEmptyView.setOnRefresh(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEmptyView.show(true);
                    mRefreshFrom = "error";
                    refresh();
                }
            });
        } else {
            CommonUtils.showToast(getActivity(), com.android.volley2.error.VolleyErrorHelper.getMessage(volleyError, getActivity()));
        }
    }

    /**
     * Receives how many pages a database refresh added. The UI work is posted to the handler and
     * checks isAlive again when it runs.
     */
    @Override
    public void onOnePageUpdated(final int count) {
        if (!isAlive()) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isAlive()) {
                    return;
                }
                // Nothing stored and nothing new shows the retry view. Otherwise the spinner stops
                // and a banner shows the count, or a no-data text when the count is 0.
                if (mAdapter.getItemCount() == 0 && count == 0) {
                    mEmptyView.showNothingData(com.quaderel.news.R.drawable.no_network,
                            getString(com.quaderel.news.R.string.request_fail),
                            getString(com.quaderel.news.R.string.refresh_retry));
                    mEmptyView.setOnRefresh(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mEmptyView.show(true);
                            mRefreshFrom = "empty";
                            refresh();
                        }
                    });
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (count == 0) {
                        mUpdateCountTextView.setText(R.string.one_page_no_data);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mUpdateCountTextView.setText(getString(R.string.one_page_content_updated, count));
                    }
                    startFirstAnimation();
                }
            }
        });
    }

    /**
     * Slides the banner down from its own height above to 0 over 200 ms and holds it for 1500 ms.
     * startSecAnimation then slides it back up and hides it, about 1.9 s in all.
     */
    private void startFirstAnimation() {
        mUpdateCountTextView.setVisibility(View.VISIBLE);
        int height = mUpdateCountTextView.getHeight();
        ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(mUpdateCountTextView, "translationY", -height, 0);
        valueAnimator.setDuration(200);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAlive()) {
                    return;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAlive()) {
                            return;
                        }
                        startSecAnimation();
                    }
                }, 1500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Reverse of startFirstAnimation; GONE at the end takes the banner out of layout until the
     * next count arrives.
     */
    private void startSecAnimation() {
        mUpdateCountTextView.setVisibility(View.VISIBLE);
        int height = mUpdateCountTextView.getHeight();
        ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(mUpdateCountTextView, "translationY", 0, -height);
        valueAnimator.setDuration(200);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAlive()) {
                    return;
                }
                mUpdateCountTextView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Pager visibility only counts while the parent is showing. Before the view exists the call is
     * ignored, since the rest touches the list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() == null) {
            return;
        }
        if (isVisibleToUser) {
            if (mParentFragmentShowing) {
                onFragmentVisibleChanged(true);
            }
            // The list rect is measured again, because the page may have moved on screen while
            // hidden.
            mRecyclerView.getGlobalVisibleRect(mRecyclerViewRect);
            if (mAdapter.getItemCount() > 0) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        record();
                    }
                });
            }
        } else {
            if (mParentFragmentShowing) {
                onFragmentVisibleChanged(false);
            }
        }
    }

    @Override
    public void onResponseCreateCommentOk(String data) {
    }

    @Override
    public void onResponseCreateCommentError(VolleyError error) {
    }

    /**
     * Handled only while the fragment is visible. errCode 200 shows the liked toast, 40007 shows
     * the server message when there is one, and any other code shows nothing.
     */
    @Override
    public void onResponseCommentUpOk(String data) {
        if (!isAlive()) {
            return;
        }
        if (!mIsFragmentVisible) {
            return;
        }

        try {
            JSONObject jsonObject = JSON.parseObject(data);
            if (jsonObject != null && jsonObject.containsKey("errCode")) {
                int errCode = jsonObject.getInteger("errCode");
                if (errCode == 200) {
                    CommonUtils.showToast(getActivity(), getResources().getString(R.string.Liked));
                } else if (errCode == 40007) {
                    if (jsonObject.containsKey("message") && !TextUtils.isEmpty(jsonObject.getString("message"))) {
                        CommonUtils.showToast(getActivity(), jsonObject.getString("message"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the server error body first. A non-zero errCode with a message is shown; any other
     * outcome, parse failure included, falls back to the request_fail toast.
     */
    @Override
    public void onResponseCommentUpFailed(VolleyError error) {
        if (!isAlive()) {
            return;
        }
        boolean toast = false;
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                ErrorEntity errorEntity = JSON.parseObject(new String(error.networkResponse.data), ErrorEntity.class);
                if (errorEntity != null && errorEntity.getErrCode() != 0 && !TextUtils.isEmpty(errorEntity.getMessage())) {
                    toast = true;
                    CommonUtils.showToast(getActivity(), errorEntity.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!toast) {
            CommonUtils.showToast(getActivity(), getString(R.string.request_fail));
        }
    }

    /**
     * Maps a clicked view to its page: the containing item view gives the RecyclerView position,
     * which is converted past ad slots, and out-of-range positions end here. Action 2 dismisses, 0
     * toggles a like, 1 toggles a follow and 3 up-votes a comment.
     */
    public void onOptionClicked(View view, int action) {
        View container = mRecyclerView.findContainingItemView(view);
        if (container == null) {
            return;
        }
        int adapterPosition = mRecyclerView.getChildAdapterPosition(container);
        int position = mAdMobRecyclerAdapter.toOriginalPosition(adapterPosition);
        if (position < 0 || position >= mAdapter.getItemCount()) {
            return;
        }
        OnePageModel model = mAdapter.getPage(position);
        if (model == null) {
            return;
        }
        if (action == 2) { // 忽略
            // The page is removed locally first. Ad pages stop here; all others send action 4 to
            // the server and delete the stored row.
            mAdapter.removePage(position);
            if (model.adsModel != null) {
                return;
            }
            String type;
            int objectId;
            // The server is told about a different object per card: a channel recommendation uses
            // the channel's type and id, a user recommendation uses the author's id (or the page
            // id when there is no author), and any other page uses its own type and id.
            if ("recommend_channel".equals(model.type) && model.author instanceof OnePageModel.ChannelModel) {
                type = ((OnePageModel.ChannelModel) model.author).type;
                objectId = ((OnePageModel.ChannelModel) model.author).id;
            } else if ("recommend".equals(model.type)) {
                type = model.type;
                objectId = model.author != null ? model.author.id : model.id;
            } else {
                type = model.type;
                objectId = model.id;
            }
            requestOptions(type, objectId, 4);
            DataBaseWorker.deleteOnePage(getContext(), model);
        } else if (action == 0 && ("comment".equals(model.type) || "tweet".equals(model.type))) { // 点赞
            // Optimistic toggle. A favorited page with count 12 sends action 1, clears the flag
            // and shows 11; an unfavorited page with 12 sends action 0 and shows 13. The holder is
            // updated directly, and the stored row is saved with update kind 0.
            if (model.favorited) {
                requestOptions(model.type, model.id, 1);
                model.favorited = false;
                model.favorite_count--;
            } else {
                requestOptions(model.type, model.id, 0);
                model.favorited = true;
                model.favorite_count++;
            }
            if ("comment".equals(model.type)) {
                // Comment pages are bound to QuotedViewHolder and tweets to ItemViewHolder, so the
                // cast follows the page type.
                OnePageViewHolders.QuotedViewHolder holder = (OnePageViewHolders.QuotedViewHolder) mRecyclerView.getChildViewHolder(container);
                holder.updateLikeState(model);
            } else {
                OnePageViewHolders.ItemViewHolder holder = (OnePageViewHolders.ItemViewHolder) mRecyclerView.getChildViewHolder(container);
                holder.updateLikeState(model);
            }
            DataBaseWorker.updateOnePage(getContext(), model, 0);
        } else if (action == 1) { // 关注/取关
            if ("recommend".equals(model.type)) {
                requestOptions(model.type, model.author.id, "following".equals(model.author.follow_status) ? 2 : 3);
            } else if ("recommend_channel".equals(model.type)) {
                if (model.author instanceof OnePageModel.ChannelModel) {
                    OnePageModel.ChannelModel author = (OnePageModel.ChannelModel) model.author;
                    // The flag passed is whether the current status is "follow". The local
                    // followed-channel table gets a row when the status is "following" and loses
                    // the channel's row otherwise.
                    getMvpPresenter().followChannel(getContext(), author.type, String.valueOf(author.id), "follow".equals(model.author.follow_status));
                    if ("following".equals(model.author.follow_status)) {
                        FollowedChannelModel channel = new FollowedChannelModel();
                        channel.setThumb(author.avatar);
                        channel.setType(author.type);
                        channel.setId(author.id);
                        channel.name = author.name;
                        channel.setChannel_id(author.channel_id);
                        channel.setSort(System.currentTimeMillis());
                        FollowedChannelDatabase.getInstance(getContext()).getFollowedChannelDao().insert(channel);
                    } else {
                        FollowedChannelDatabase.getInstance(getContext()).getFollowedChannelDao().deleteByChannelId(author.channel_id);
                    }
                }
            } else {
                // Other pages flip between "following" and "follow" locally, sending action 3 when
                // leaving "following" and 2 otherwise. Only tweet holders get their follow button
                // refreshed here.
                if ("following".equals(model.author.follow_status)) {
                    requestOptions(model.type, model.author.id, 3);
                    model.author.follow_status = "follow";
                } else {
                    requestOptions(model.type, model.author.id, 2);
                    model.author.follow_status = "following";
                }
                if ("tweet".equals(model.type)) {
                    OnePageViewHolders.ItemViewHolder holder = (OnePageViewHolders.ItemViewHolder) mRecyclerView.getChildViewHolder(container);
                    holder.updateFollowButton(model);
                }
            }
            DataBaseWorker.updateOnePage(getContext(), model, 1);
        } else if (action == 3 && ("comment".equals(model.type) || "tweet".equals(model.type))) {
            // An up-vote needs the clicked view's tag to be a CommentEntity; any other tag is
            // ignored.
            if (!(view.getTag() instanceof CommentEntity)) {
                return;
            }
            CommentEntity entity = (CommentEntity) view.getTag();
            if (entity != null) {
                getMvpPresenter().commentUp(getContext(), String.valueOf(entity.id));
            }
        }
    }

    /**
     * Creates the score presenter on first use; onScoreConfirm shares it. The page is stored with
     * update kind 4.
     */
    public void onVoteConfirm(OnePageModel model, String id, List<String> options) {
        if (mScorePresenter == null) {
            mScorePresenter = new ScoreVotePresenter("OnePageFragment");
        }
        mScorePresenter.commitPoll(getContext(), id, options);
        DataBaseWorker.updateOnePage(getContext(), model, 4);
    }

    public void onScoreConfirm(OnePageModel model, String id, Map<String, String> scores) {
        if (mScorePresenter == null) {
            mScorePresenter = new ScoreVotePresenter("OnePageFragment");
        }
        mScorePresenter.commitRate(getContext(), id, scores);
        DataBaseWorker.updateOnePage(getContext(), model, 4);
    }

    /**
     * Ignored once the fragment has no activity or is detached; the comment presenter is created
     * and attached on first use.
     */
    public void sendComment(String id, String content) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("content", content);
        if (mCreateCommentPresenter == null) {
            mCreateCommentPresenter = new CreateCommentPresenter(getRequestTag());
            mCreateCommentPresenter.attachView(this);
        }

        mCreateCommentPresenter.createComment(id, params, 1);
    }

    /**
     * Scrolls the list by the computed offset, so the comment box ends up above the keyboard. It
     * then arms the two-step focus return handled in the scroll listener.
     */
    public void onShow(View view, int keyboardHeight) {
        if (getActivity() == null || isDetached()) {
            return;
        }
        View commentBox = mRecyclerView.findContainingItemView(view);
        if (commentBox == null) {
            return;
        }
        View statusBar = ((ViewGroup) view.getParent());
        int p = mRecyclerView.getHeight() - keyboardHeight + AppGlobals.unreadCount - commentBox.getBottom() + (commentBox.getHeight() - statusBar.getBottom());
        mRecyclerView.smoothScrollBy(0, -p);
        mRecyclerViewAutoMovingExecute = 1;
    }

    private void record() {
    }

    public void onResponseOptionSuccess(int option) {
    }

    public void onResponseOptionError(VolleyError error, int option) {
    }


    /**
     * Item-level callbacks from the view holders. Like, follow, dismiss and comment-up all go
     * through onOptionClicked with their action code.
     */
    private OnePageViewHolders.OnePageActionListener mTwitterListener = new OnePageViewHolders.OnePageActionListener() {

        @Override
        public void onCloseClick(View view) {
            onOptionClicked(view, 2);
        }

        @Override
        public void onFollowClick(View view) {
            onOptionClicked(view, 1);
        }

        @Override
        public void onLikeClick(View view) {
            onOptionClicked(view, 0);
        }

        @Override
        public void onVoteConfirm(OnePageModel data, String id, List<String> value) {
            OnePageFragment.this.onVoteConfirm(data, id, value);
        }

        @Override
        public void onScoreConfirm(OnePageModel data, String id, Map<String, String> scores) {
            OnePageFragment.this.onScoreConfirm(data, id, scores);

            // Example: a stored count of 3 becomes 4; from 4 on, the count no longer changes.
            int promptCount = PreferenceUtil.getPromptCount(getContext());
            if (promptCount > 3) {
                return;
            }
            PreferenceUtil.setPromptCount(getContext(), promptCount + 1);
        }

        @Override
        public void onCommentUp(View v) {
            onOptionClicked(v, 3);
        }

        @Override
        public void sendComment(String id, String content) {
            OnePageFragment.this.sendComment(id, content);
        }

        @Override
        public void onShow(View view, int keyboardHeight) {
            OnePageFragment.this.onShow(view, keyboardHeight);
        }

        @Override
        public void onItemClick(final OnePageModel data) {
            // Comment pages are shared as an image. A CommentShareView is added invisibly to
            // mParent and filled with the quoted text, comment and author. Once rendered, it is
            // captured after 1000 ms, saved as a JPEG and shared, and the view, dialog and bitmap
            // are released after the share intent starts.
            if ("comment".equals(data.type)) {
                final CommentShareView view = (CommentShareView) LayoutInflater.from(getContext()).inflate(R.layout.view_news_comment_share, mParent, false);
                mParent.addView(view);
                view.setVisibility(View.INVISIBLE);
                final ProgressDialog progressDialog = new ProgressDialog(getContext());
                progressDialog.show();
                NewsGsonModel model = new NewsGsonModel();
                model.title = data.quoted_status.text;
                final CommentEntity commentEntity = new CommentEntity();
                commentEntity.content = data.text;
                if (data.author != null) {
                    commentEntity.user = new UserEntity();
                    commentEntity.user.setUsername(data.author.name);
                    commentEntity.user.setAvatar(data.author.avatar);
                }
                if (data.entities != null && data.entities.media != null && data.entities.media.photo != null) {
                    for (OnePageModel.EntitiesModel.MediaModel.PhotoModel photoModel : data.entities.media.photo) {
                        AttachmentEntity attachmentEntity = new AttachmentEntity();
                        attachmentEntity.thumb = photoModel.large.url;
                        attachmentEntity.width = photoModel.large.w;
                        attachmentEntity.height = photoModel.large.h;
                    }
                }
                model.comment_info = new ArrayList<CommentEntity>() {
                    {
                        add(commentEntity);
                    }
                };
                view.setupData(model, null, new CommentShareView.OnViewRenderedListener() {
                    @Override
                    public void onRendered() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Bitmap bitmap = view.getDrawingCache();
                                String path = CommonUtils.saveBitmap(getContext(), bitmap, "share", System.currentTimeMillis() + ".jpg", false, 100);
                                Intent intent = new ShareScheme.Builder().setTitle(getString(R.string.news_comment_share_desc)).setFrom("tweet").setType(data.type).setImagePath(path).build().toIntent(getContext());
                                if (intent != null) {
                                    getContext().startActivity(intent);
                                }
                                mParent.removeView(view);
                                progressDialog.cancel();
                                bitmap.recycle();
                            }
                        }, 1000);
                    }
                });
                return;
            }
            // Other pages are shared by URL and need a share_url.
            if (TextUtils.isEmpty(data.share_url)) {
                return;
            }
            Intent intent = new ShareScheme.Builder().setTitle(data.text).setType(data.type).setUrl(data.share_url).setFrom("tweet").setId(data.id).build().toIntent(getContext());
            if (intent != null) {
                getContext().startActivity(intent);
            }
        }

        @Override
        public void onCommentClick(OnePageModel data) {
            // A comment opens the detail screen of the item it quotes.
            if ("comment".equals(data.type)) {
                data = data.quoted_status;
            }
            Intent intent = new OnePageDetail.Builder().setId(data.id).setModel(data).setPosition(0).build().toIntent(getContext());
            if (intent != null) {
                getContext().startActivity(intent);
            }
        }
    };

    /**
     * flag true means the parent is hidden. Only real transitions are applied, and
     * onFragmentVisibleChanged is called only when this page is user-visible.
     */
    public void onEvent(BooleanEvent event) {
        if (event == null) {
            return;
        }
        if (event.flag && mParentFragmentShowing) {
            mParentFragmentShowing = false;
            if (getUserVisibleHint()) {
                onFragmentVisibleChanged(false);
            }
        } else if (!event.flag && !mParentFragmentShowing) {
            mParentFragmentShowing = true;
            if (getUserVisibleHint()) {
                onFragmentVisibleChanged(true);
            }
        }
    }

    /**
     * Tab reselect, ignored for another tab, without a tab index or during a refresh. The list
     * first returns to the top, jumping from more than 10 items down and animating otherwise, then
     * refreshes with source "bottom".
     */
    public void onEvent(IntIndex intIndex) {
        if (mTabPosition == -1 || intIndex.index != mTabPosition || mSwipeRefreshLayout.isRefreshing()) {
            return;
        }
        if (mLinearLayoutManager.findFirstVisibleItemPosition() > 1) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mLinearLayoutManager.findFirstVisibleItemPosition() > 10) {
                        mRecyclerView.scrollToPosition(0);
                    } else {
                        mRecyclerView.smoothScrollToPosition(0);
                    }
                }
            });
        }
        mSwipeRefreshLayout.setRefreshing(true);
        mRefreshFrom = "bottom";
        refresh();
    }

    /**
     * Ad state changed: the wrapper is reset and the whole list rebound.
     */
    public void onEvent(AdsEvent adsEvent) {
        mAdMobRecyclerAdapter.reset();
        mAdMobRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Applies changes made elsewhere to matching pages; while this page is on screen, only events
     * flagged visible are applied. position selects the change: 0 like, 1 follow, 2 comment count,
     * 3 like plus comments, 4 vote or score, 5 replace, 6 remove, 7 remove an author's pages.
     */
    public void onEventMainThread(OnePageHolder event) {
        if (mType != 0) {
            return;
        }
        if (mAdapter.getItemCount() == 0) {
            return;
        }
        if (event.page == null) {
            return;
        }
        if (mIsFragmentVisible && mParentFragmentShowing && !event.visible) {
            return;
        }
        if (event.position == 0) {
            int size = mAdapter.getItemCount();
            for (int i = 0; i < size; i++) {
                OnePageModel page = mAdapter.getPage(i);
                if (page != null && page.id == event.page.id) {
                    page.favorited = event.page.favorited;
                    page.favorite_count = event.page.favorite_count;
                    // mAdapter index i is converted to the RecyclerView position before the bound
                    // holder is looked up. Off-screen items have no holder, so only their model
                    // changes.
                    RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mAdMobRecyclerAdapter.toAdapterPosition(i));
                    if (holder instanceof OnePageViewHolders.ItemViewHolder) {
                        ((OnePageViewHolders.ItemViewHolder) holder).updateLikeState(page);
                    }
                    break;
                }
            }
        } else if (event.position == 1) {
            if (event.page.author == null) {
                return;
            }
            int size = mAdapter.getItemCount();
            for (int i = 0; i < size; i++) {
                OnePageModel page = mAdapter.getPage(i);
                if (page == null) {
                    continue;
                }
                // Recommendation cards carry several authors. Each author with the event's
                // author_id takes the new status, and the whole card is set up again.
                if ("recommend".equals(page.type) || "recommend_channel".equals(page.type)) {
                    if (page.authors == null || page.authors.isEmpty()) {
                        continue;
                    }
                    boolean hasChanged = false;
                    for (OnePageModel.AuthorModel author : page.authors) {
                        if (author != null && author.id == event.page.author_id) {
                            author.follow_status = event.page.author.follow_status;
                            hasChanged = true;
                        }
                    }
                    if (hasChanged) {
                        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mAdMobRecyclerAdapter.toAdapterPosition(i));
                        if (holder != null) {
                            if (holder.itemView instanceof OnePageRecommendView) {
                                ((OnePageRecommendView) holder.itemView).setupView(mTwitterListener, page, "recommend".equals(page.type) ? 0 : 1);
                            } else if (holder.itemView instanceof OnePageSingleRecommendView) {
                                ((OnePageSingleRecommendView) holder.itemView).setupView(mTwitterListener, page, "recommend".equals(page.type) ? 0 : 1);
                            }
                        }
                    }
                } else {
                    // Other pages are matched on their single author's id, and only when they
                    // already show a follow status.
                    if (page.author != null && page.author.id == event.page.author.id) {
                        if (!TextUtils.isEmpty(page.author.follow_status)) {
                            page.author.follow_status = event.page.author.follow_status;
                            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mAdMobRecyclerAdapter.toAdapterPosition(i));
                            if (holder instanceof OnePageViewHolders.ItemViewHolder) {
                                ((OnePageViewHolders.ItemViewHolder) holder).updateFollowButton(page);
                            }
                        }
                    }
                }
            }
        } else if (event.position == 2) {
            int size = mAdapter.getItemCount();
            for (int i = 0; i < size; i++) {
                OnePageModel page = mAdapter.getPage(i);
                if (page != null && page.id == event.page.id) {
                    page.comment_count = event.page.comment_count;
                    RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mAdMobRecyclerAdapter.toAdapterPosition(i));
                    if (holder instanceof OnePageViewHolders.ItemViewHolder) {
                        ((OnePageViewHolders.ItemViewHolder) holder).updateCommentCount(page);
                    }
                    break;
                }
            }
        } else if (event.position == 3) {
            int size = mAdapter.getItemCount();
            for (int i = 0; i < size; i++) {
                OnePageModel page = mAdapter.getPage(i);
                if (page != null && page.id == event.page.id) {
                    page.favorited = event.page.favorited;
                    page.favorite_count = event.page.favorite_count;
                    page.comment_count = event.page.comment_count;
                    RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mAdMobRecyclerAdapter.toAdapterPosition(i));
                    if (holder instanceof OnePageViewHolders.ItemViewHolder) {
                        ((OnePageViewHolders.ItemViewHolder) holder).updateLikeState(page);
                        ((OnePageViewHolders.ItemViewHolder) holder).updateCommentCount(page);
                    }
                    break;
                }
            }
        } else if (event.position == 4) {
            // Returns when there are no entities, or when both vote and score are missing.
            if (event.page.entities == null || event.page.entities.vote == null && event.page.entities.score == null) {
                return;
            }
            int size = mAdapter.getItemCount();
            for (int i = 0; i < size; i++) {
                OnePageModel page = mAdapter.getPage(i);
                if (page != null && page.id == event.page.id) {
                    page.entities = event.page.entities;
                    RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(mAdMobRecyclerAdapter.toAdapterPosition(i));
                    if (holder instanceof OnePageViewHolders.ItemViewHolder) {
                        ((OnePageViewHolders.ItemViewHolder) holder).refreshContent(page);
                    }
                    break;
                }
            }
        } else if (event.position == 5) {
            int size = mAdapter.getItemCount();
            for (int i = 0; i < size; i++) {
                OnePageModel page = mAdapter.getPage(i);
                if (page != null && page.id == event.page.id) {
                    mAdapter.replacePage(event.page, i);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } else if (event.position == 6) {
            int size = mAdapter.getItemCount();
            for (int i = 0; i < size; i++) {
                OnePageModel page = mAdapter.getPage(i);
                if (page != null && page.id == event.page.id) {
                    mAdapter.removePage(i);
                    mAdapter.notifyItemRemoved(i);
                    break;
                }
            }
        } else if (event.position == 7) {
            // author_id 0 does not name an author. Recommendation cards lose that author and
            // vanish when none remain, other pages by that author are removed, and the list is
            // redrawn once at the end.
            if (event.page.author_id == 0) {
                return;
            }
            boolean hasChanged = false;
            for (Iterator<OnePageModel> iterator = mAdapter.getPages().iterator(); iterator.hasNext(); ) {
                OnePageModel page = iterator.next();
                if (page == null) {
                    continue;
                }
                if ("recommend".equals(page.type)) {
                    if (page.authors == null || page.authors.isEmpty()) {
                        continue;
                    }
                    boolean isChanged = false;
                    for (Iterator<OnePageModel.AuthorModel> authorIterator = page.authors.iterator(); authorIterator.hasNext(); ) {
                        OnePageModel.AuthorModel author = authorIterator.next();
                        if (author != null && author.id == event.page.author_id) {
                            authorIterator.remove();
                            isChanged = true;
                            hasChanged = true;
                        }
                    }
                    if (isChanged) {
                        if (page.authors.isEmpty()) {
                            iterator.remove();
                        }
                    }
                } else {
                    if (page.author_id == event.page.author_id) {
                        iterator.remove();
                        hasChanged = true;
                    }
                }
            }
            if (hasChanged) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs on every combined visibility change. Visible items start or end their impression, and
     * tweet topic-comment media loops start or stop. A hide reports and saves impressions and
     * pauses video; a show checks autoplay, and the first show starts the initial refresh with
     * source "timeout".
     */
    private void onFragmentVisibleChanged(boolean isFragmentVisible) {
        // 曝光
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            int firstVisibleItemIndex = mLinearLayoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemIndex = mLinearLayoutManager.findLastVisibleItemPosition();
            if (firstVisibleItemIndex >= 0 && lastVisibleItemIndex < mAdMobRecyclerAdapter.getItemCount()) {
                if (firstVisibleItemIndex <= lastVisibleItemIndex) {// 重新计算Impression时间
                    for (int i = firstVisibleItemIndex; i <= lastVisibleItemIndex; i++) {
                        if (mAdMobRecyclerAdapter.isAdPosition(i)) {
                            continue;
                        }
                        int position = mAdMobRecyclerAdapter.toOriginalPosition(i);
                        if (position < 0 || position >= mAdapter.getItemCount()) {
                            continue;
                        }
                        if (isFragmentVisible) {// 上报开始时间
                            impressionStart(position);
                        } else {// 上报结束时间
                            impressionEnd(position);
                        }
                        OnePageModel page = mAdapter.getPage(position);
                        if (page == null) {
                            continue;
                        }
                        if ("tweet".equals(page.type) && page.entities != null && page.entities.topic_comment != null) {
                            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(i);
                            if (holder instanceof OnePageViewHolders.ItemViewHolder) {
                                if (isFragmentVisible) {
                                    ((OnePageViewHolders.ItemViewHolder) holder).binding.mediaLayout.startLoop();
                                } else {
                                    ((OnePageViewHolders.ItemViewHolder) holder).binding.mediaLayout.stopLoop();
                                }
                            }
                        }
                    }
                }
            }
        }
        if (!mIsFragmentVisible && isFragmentVisible) {
            checkAutoPlayVideo();
        } else if (mIsFragmentVisible && !isFragmentVisible) {
            reportImpressions();
            saveImpressionData();
        }
        mIsFragmentVisible = isFragmentVisible;
        // An empty list makes this first refresh forced.
        if (mIsFragmentVisible && !mFirstLoaded) {
            mRefreshFrom = "timeout";
            if (mAdapter != null && mAdapter.getItemCount() == 0) {
                refresh(true);
            } else {
                refresh();
            }
            mFirstLoaded = true;
        }
        if (!isFragmentVisible) {
            com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().pause();
        }
    }

    /**
     * Example: a tweet with id 42 seen for 2300 ms at position 3 adds "tweet_42_2300_3,". Records
     * under 100 ms, with id 0, never stamped or stamped before the last report are skipped, and
     * nothing is sent when no entry remains.
     */
    private void reportImpressions() {
        // 上报
        StringBuilder builder = new StringBuilder();
        for (ImpressionModel model : mImpressionModels) {
            if (model == null) {
                continue;
            }
            LogUtils.logDebug(tag, "reportImpressions:" + (model.report_timestamp - mReportTimestamp));
            if (model.time < 100) {
                continue;
            }
            if (model.id == 0 || model.report_timestamp == 0 || model.report_timestamp < mReportTimestamp) {
                continue;
            }
            builder.append(model.type);
            builder.append("_");
            builder.append(model.id);
            builder.append("_");
            builder.append(model.time);
            builder.append("_");
            builder.append(model.position);
            builder.append(",");
        }
        String traces = builder.toString();
        if (TextUtils.isEmpty(traces)) {
            return;
        }
        mReportTimestamp = System.currentTimeMillis();
        AppWorker.reportOnePageImpression(getContext(), traces);
    }

    /**
     * Persists the records, which mOnePageRefreshObserver loads back on its first emission, then
     * reports.
     */
    private void saveImpressionData() {
        if (mType != 0 || mAdapter == null || mAdapter.getItemCount() == 0 || mLinearLayoutManager == null) {
            return;
        }

        // Above 200 entries the sorted list is cut to 200, e.g. 201 entries keep indices 0 to 199.
        if (mImpressionModels.size() > 200) {
            Collections.sort(mImpressionModels);
            mImpressionModels = new ArrayList<>(mImpressionModels.subList(mImpressionModels.size() - 201, mImpressionModels.size() - 1));
        }
        if (!mImpressionModels.isEmpty()) {
            DataBaseWorker.saveImpressions(getContext(), mImpressionModels);
        }
        reportImpressions();
    }

    /**
     * Runs only when autoplay is on, the policy value is 0, the parent is showing and no refresh
     * or load-more is running. A playing video still fully inside the list keeps playing;
     * otherwise it is released. The first visible item whose own or quoted video is in "player"
     * mode and lies fully inside the list then starts.
     */
    private void checkAutoPlayVideo() {
        if (!CommonUtils.isAutoPlayEnabled(getContext())) {
            return;
        }
        if (!mParentFragmentShowing) {
            return;
        }
        int auto_play_policy = CommonUtils.getAutoPlayPolicy(getContext());
        if (auto_play_policy != 0) {
            return;
        }
        if (mSwipeRefreshLayout.isRefreshing() || mIsLoadingMore) {
            return;
        }
        NiceVideoPlayer currentPlayer = com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().getCurrentPlayer();
        if (currentPlayer != null && currentPlayer.isPlaying()) {
            View playView = mLinearLayoutManager.findContainingItemView(com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().getCurrentPlayer());
            if (playView == null) {
                com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
            } else {
                Rect rect = new Rect();
                com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().getCurrentPlayer().getGlobalVisibleRect(rect);
                if (rect.top > mRecyclerViewRect.top && rect.bottom < mRecyclerViewRect.bottom) {
                    return;
                }
                com.xiao.nicevideoplayer.NiceVideoPlayerManager.getInstance().release();
            }
        }
        int firstVisibleItemIndex = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemIndex = mLinearLayoutManager.findLastVisibleItemPosition();
        // i is an offset from the first visible position, and it is also used as the child index
        // into the RecyclerView.
        for (int i = 0; i <= (lastVisibleItemIndex - firstVisibleItemIndex); i++) {
            int position = firstVisibleItemIndex + i;
            if (mAdMobRecyclerAdapter.isAdPosition(position)) {
                continue;
            }
            View view = mRecyclerView.getChildAt(i);
            if (view == null) {
                continue;
            }
            position = mAdMobRecyclerAdapter.toOriginalPosition(position);
            OnePageModel page = mAdapter.getPage(position);
            if (page != null) {
                if ((page.entities != null && page.entities.media != null
                        && page.entities.media.video != null
                        && "player".equals(page.entities.media.video.android_mode))
                        || (page.quoted_status != null
                        && page.quoted_status.entities != null
                        && page.quoted_status.entities.media != null
                        && page.quoted_status.entities.media.video != null
                        && "player".equals(page.quoted_status.entities.media.video.android_mode))) {
                    RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(view);
                    if (holder instanceof OnePageViewHolders.ItemViewHolder) {
                        NiceVideoPlayer player = ((OnePageViewHolders.ItemViewHolder) holder).binding.mediaLayout.getPlayer();
                        if (player == null) {
                            continue;
                        }
                        Rect rect = new Rect();
                        ((OnePageViewHolders.ItemViewHolder) holder).binding.mediaLayout.getPlayer().getGlobalVisibleRect(rect);
                        if (rect.top > mRecyclerViewRect.top && rect.bottom < mRecyclerViewRect.bottom) {
                            if (player.getController() != null) {
                                autoPlay(player);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The mute state follows AppGlobals.isFirstRun, and the silence listener writes the user's
     * choice back, so later autoplays keep it.
     */
    private void autoPlay(final NiceVideoPlayer player) {
        player.getController().autoPlay();
        player.setSilence(AppGlobals.isFirstRun);
        player.getController().setVideoSilenceListener(mVideoSilenceListener);
        player.getController().showSilenceView(true, AppGlobals.isFirstRun);
        player.getController().setVideoControllerListener(new NiceVideoPlayerController.ControllerListener() {
            @Override
            public void onPlayStateChanged(TxVideoPlayerController controller, int playerState) {

            }

            @Override
            public void onControlsVisibilityChanged(boolean isFullScreen) {

            }

            @Override
            public boolean hasNextVideo() {
                return false;
            }
        });
    }

    private NiceVideoPlayerController.VideoSilenceListener mVideoSilenceListener = new NiceVideoPlayerController.VideoSilenceListener() {
        @Override
        public void onStateChanged(boolean isSilence) {
            AppGlobals.isFirstRun = isSilence;
        }
    };

    /**
     * Item taps read the page from the view tag. Comments open only their scheme target; other
     * pages open their scheme target with the page attached as ONE_PAGE_MODEL, falling back to the
     * detail screen when no scheme intent is made.
     */
    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (!(view.getTag() instanceof OnePageModel)) {
                return;
            }

            OnePageModel data = (OnePageModel) view.getTag();
            if ("comment".equals(data.type)) {
                Intent intent = AppSchemeHelper.createIntentFromScheme(getContext(), data.scheme);
                if (intent == null) {
                    return;
                }
                startActivity(intent);
            } else {
                Intent intent = AppSchemeHelper.createIntentFromScheme(getContext(), data.scheme);
                if (intent != null) {
                    intent.putExtra("ONE_PAGE_MODEL", data);
                } else {
                    intent = new OnePageDetail.Builder().setId(data.id).setPosition(0).setModel(data).build().toIntent(view.getContext());
                }
                if (intent == null) {
                    return;
                }
                startActivity(intent);
            }
        }
    };
}
