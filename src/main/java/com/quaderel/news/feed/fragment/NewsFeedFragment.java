/*
 * Shows a paged news list for one channel and, for the "team" type, polls match data on a timer.
 * onRefresh picks the last refresh link or a default channel url and asks the presenter for page
 * type 0. Scrolling to the last row asks for the next link as type 1. The presenter calls back
 * through the requestFeed* and requestMatch* methods: feed results go through handData, which
 * updates the shared list, footer state, empty view, swipe indicator and a one-shot timing event,
 * while match results go straight to the adapter. Item clicks build an Intent through several
 * schemers and remember the clicked row so onResume can rebind it; one Handler schedules
 * mRunnable, posting it on refresh and resume and removing it on pause and view destruction.
 */
package com.quaderel.news.feed.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaderel.news.BaseApplication;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.entity.ErrorEntity;
import com.quaderel.news.feed.R;
import com.quaderel.news.feed.adapter.NewsFeedAdapter;
import com.quaderel.news.feed.contract.FeedContract;
import com.quaderel.news.feed.presenter.FeedListPresenter;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.FeedMatchModel;
import com.quaderel.news.model.FeedsModel;
import com.quaderel.news.model.gson.NewsGsonModel;
import com.quaderel.news.mvp.base.fragment.BaseLazyFragment;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.util.PreferenceUtil;
import com.quaderel.news.util.ReadStatusManager;
import com.quaderel.news.util.SensorsTracker;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.MyRecyclerView;
import com.quaderel.news.view.XListView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.alnodor.news.core.event.IntPosition;
import com.alnodor.news.core.scheme.NewsSchemer;
import com.alnodor.news.core.scheme.WebSchemer;
import com.android.volley.VolleyError;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as its own presenter view and list listener, so refresh and load-more can start from the
 * swipe gesture, the scroll listener, EventBus events and initView.
 */
public class NewsFeedFragment extends BaseLazyFragment<FeedContract.FeedView, FeedContract.FeedPresenter> implements View.OnClickListener, FeedContract.FeedView, XListView.OnXListViewListener {
    private static final String TAG = "NewsFeedFragment";
    /**
     * DELAY is in milliseconds, so 30000 gives a 30 second gap between match polls; onResume also
     * uses it as the wait while a match request is still in flight.
     */
    private static final int DELAY = 30000;
    /**
     * Holds the fragment only weakly, and every caller checks fragmentRef.get() and its activity
     * before posting or running work, so a runnable that fires after detach returns without
     * requesting. Only Runnables are posted, so handleMessage has nothing to handle.
     */
    static class FragmentHandler extends Handler {
        WeakReference<NewsFeedFragment> fragmentRef;
        FragmentHandler(NewsFeedFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }
    private View view;
    private MyRecyclerView mListView;
    private NewsFeedAdapter adapter;
    private BaseLinearLayoutManager mLayoutManager;
    /**
     * The adapter is given this same list at construction and again through setNewsList. After a
     * type 0 load, index 0 holds a null placeholder, so 3 fetched items give a list of size 4.
     */
    private List<NewsGsonModel> data = new ArrayList<>();
    /**
     * Taken from the last response's data.next; when it is empty, onLoadMore does nothing and the
     * footer goes to state 3.
     */
    private String nextUrl;
    /**
     * Once a response supplies data.refresh, it replaces the default channel url on every later
     * refresh.
     */
    private String mRefreshUrl;
    private String mChannelId;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView mUpdate;
    private FragmentHandler mHandle = new FragmentHandler(this);
    /**
     * Blocks the scroll listener from starting another load-more; requestFeedOk,
     * requestFeedNotModify and requestFeedError set it back to false.
     */
    private boolean isLoading = false;
    private int position;
    private String mId;
    private FeedMatchModel mFeedMatchModel;
    private FeedsModel mFeedsModel;
    /**
     * Set together with mNotifyPosition by an item click and consumed once in onResume.
     */
    private AtomicBoolean mNeedNotify = new AtomicBoolean(false);
    private int mNotifyPosition;
    /**
     * Set in onCreate and cleared after the first timing or error event, so each fragment instance
     * reports at most one load time.
     */
    private long mFeedStartTimestamp;
    private long mPageConsumeTime;
    /**
     * True from requestMatchDetail until any match callback except requestMatchCache clears it.
     */
    private boolean mIsRequesting;
    private EmptyView mEmptyView;
    private String mType;

    /**
     * Arguments are stored under the keys onCreate reads back; the id is kept under "team_id".
     */
    public static NewsFeedFragment newInstance(String type, String id, String channelId, int position) {
        NewsFeedFragment fragment = new NewsFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("team_id", id);
        bundle.putString("channel_id", channelId);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFeedStartTimestamp = System.currentTimeMillis();
        // Arguments win: the saved state bundle is read only when the fragment has no arguments.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mId = bundle.getString("team_id");
            position = bundle.getInt("position");
            mChannelId = bundle.getString("channel_id");
            mType = bundle.getString("type");
        } else if (savedInstanceState != null) {
            mId = savedInstanceState.getString("team_id");
            mChannelId = savedInstanceState.getString("channel_id");
            position = savedInstanceState.getInt("position");
            mType = savedInstanceState.getString("type");
        }
        // Registration makes onEvent(IntPosition) receive posts; onDestroy unregisters, which
        // pairs with this call.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("team_id", mId);
        outState.putString("channel_id", mChannelId);
        outState.putInt("position", position);
        super.onSaveInstanceState(outState);
    }

    @Override
    public FeedContract.FeedPresenter createMvpPresenter() {
        return new FeedListPresenter(getRequestTag());
    }

    @Override
    protected void initView(View view) {
        // The adapter shares the data list and gets mOnItemClickListener for every row it binds.
        adapter = new NewsFeedAdapter(getActivity(), data, mOnItemClickListener);
        // Example: onCreate at t=1000 and initView at t=1250 give a page time of 250 ms, which is
        // reported later as page_time.
        if (mFeedStartTimestamp != 0) {
            mPageConsumeTime = System.currentTimeMillis() - mFeedStartTimestamp;
        }
        initListView(view);
        // The first feed request starts here, as soon as the view is built.
        onRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_feed;
    }

    private void initListView(View view) {
        mEmptyView = (EmptyView) view.findViewById(R.id.view_list_empty_layout);
        mListView = (MyRecyclerView) view.findViewById(R.id.listview);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The outer onRefresh already sets the indicator when the layout exists; setting
                // it again keeps the spinner shown for the gesture-driven refresh.
                NewsFeedFragment.this.onRefresh();
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        swipeRefreshLayout.setRefreshing(false);
        mLayoutManager = new BaseLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mListView.setLayoutManager(mLayoutManager);
        mListView.setAdapter(adapter);
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when the list is idle, no load is pending and the last row is
                // visible. Example: with 21 items, the last visible position must be 20.
                if (!isLoading && adapter.getItemCount() == mLayoutManager.findLastVisibleItemPosition() + 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isLoading = true;
                    NewsFeedFragment.this.onLoadMore();
                }
            }
        });
        mListView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                if (holder == null) {
                    return;
                }
                if (holder instanceof NewsFeedAdapter.VideoViewHolder) {
                    NewsFeedAdapter.VideoViewHolder viewHolder = (NewsFeedAdapter.VideoViewHolder) holder;
                    // When the player in a recycled row is the same object returned by NiceVideoPlayerManager.getInstance().getCurrentPlayer(),
                    // NiceVideoPlayerManager.getInstance().release() is called. The video branch returns early, so the external branch
                    // is checked only for other holders.
                    if (viewHolder.player != null && viewHolder.player == NiceVideoPlayerManager.getInstance().getCurrentPlayer()) {
                        NiceVideoPlayerManager.getInstance().release();
                        return;
                    }
                }
                // External rows get the same check. Only the player the manager reports as current
                // is released; players in other rows are left alone.
                if (holder instanceof NewsFeedAdapter.ExternalViewHolder) {
                    NewsFeedAdapter.ExternalViewHolder viewHolder = (NewsFeedAdapter.ExternalViewHolder) holder;
                    if (viewHolder.player != null && viewHolder.player == NiceVideoPlayerManager.getInstance().getCurrentPlayer()) {
                        NiceVideoPlayerManager.getInstance().release();
                    }
                }
            }
        });
        // With no offscreen view cache, rows that scroll away are recycled at once and pass
        // through the RecyclerListener above.
        mListView.setItemViewCacheSize(0);
        mUpdate = (TextView) view.findViewById(R.id.update);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        String url;
        if (TextUtils.isEmpty(mRefreshUrl)) {
            url = ApiHosts.feedHost + "/team/feeds?channel_id=" + mChannelId;
        } else {
            url = mRefreshUrl;
        }
        // The "team" type starts match polling at once. mRunnable removes its own pending copies
        // when it runs, so posting it while a delayed copy is queued still leaves only one
        // schedule.
        if ("team".equals(mType)) {
            if (mHandle != null && mHandle.fragmentRef != null && mHandle.fragmentRef.get() != null && mHandle.fragmentRef.get().getActivity() != null) {
                mHandle.post(mRunnable);
            }
        }
        getMvpPresenter().loadFeedsPage(url, 0);
    }

    @Override
    public void onLoadMore() {
        // With no next link nothing is requested; otherwise the footer shows state 2 while page
        // type 1 loads.
        if (!TextUtils.isEmpty(nextUrl)) {
            adapter.setFooterState(2);
            adapter.notifyDataSetChanged();
            getMvpPresenter().loadFeedsPage(nextUrl, 1);
        }
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops match polling and releases the shared video player, so neither continues
        // while the fragment is off screen.
        if (mHandle != null && mHandle.fragmentRef != null && mHandle.fragmentRef.get() != null && mHandle.fragmentRef.get().getActivity() != null) {
            mHandle.removeCallbacks(mRunnable);
        }
        NiceVideoPlayerManager.getInstance().release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mHandle != null && mHandle.fragmentRef != null && mHandle.fragmentRef.get() != null && mHandle.fragmentRef.get().getActivity() != null) {
            mHandle.removeCallbacks(mRunnable);
        }
        // A non-null list view means initListView ran, and that method also assigned
        // swipeRefreshLayout.
        if (mListView != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * type 0 is a refresh that replaces the list, and 1 is a next page that appends to it.
     * isFromCache marks cached results, which only fill an empty list and never touch the empty
     * view or the spinner.
     */
    private void handData(FeedsModel model, int type, boolean isFromCache) {
        if (getActivity() == null) {
            return;
        }
        mEmptyView.show(false);
        // A cached first page that arrives after network data has already filled the adapter is
        // dropped.
        if (isFromCache && type == 0 && adapter.getDataCount() > 0) {
            return;
        }
        if ((model != null && model.data != null)) {
            // A server error message stops processing before the urls or the list change. The
            // toast shows only while the fragment is visible, and the spinner stops only for a
            // network refresh.
            if (!TextUtils.isEmpty(model.errmsg) && getActivity() != null) {
                if (isVisible) {
                    CommonUtils.showToast(model.errmsg);
                }
                if (type == 0 && !isFromCache) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                return;
            }
            if (model.data.updates > 0 && type == 0) {
                // Example: 150 updates show as "99+" and 7 as "7", each followed by the
                // news_updated string; the banner then slides in.
                mUpdate.setText((model.data.updates > 99 ? "99+" : model.data.updates) + getString(R.string.news_updated));
                startFirstAnimation(mUpdate);
            }
            // Both links are overwritten from every successful response, even when it carries no
            // items.
            nextUrl = model.data.next;
            mRefreshUrl = model.data.refresh;
            // An empty item list leaves the current rows as they are. A refresh clears first and
            // then puts the null placeholder at index 0, after the new items are added.
            if (model.data.data != null && !model.data.data.isEmpty()) {
                if (type == 0) {
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
                data.addAll(model.data.data);
                if (type == 0) {
                    data.add(0, null);
                }
                adapter.setNewsList(data);
            }
        } else {
            // With no model data, the empty view shows only when the adapter holds nothing; the
            // footer state is set again just below from nextUrl.
            if (adapter.getDataCount() == 0) {
                mEmptyView.onEmpty();
            }
            adapter.setFooterState(3);
        }
        // Footer 0 means more pages can load and 3 means none are left.
        if (!TextUtils.isEmpty(nextUrl)) {
            adapter.setFooterState(0);
        } else {
            adapter.setFooterState(3);
        }
        adapter.notifyDataSetChanged();
        // The shared main-feed timestamp takes priority and is reported with af_init "1";
        // otherwise this fragment's own start time is used with "0". Example: page time 250 and
        // 900 ms elapsed give request_time 650. Zeroing the timestamps afterwards keeps it to one
        // report.
        if (BaseFeedFragment.sMainFeedStartTimestamp != 0) {
            long time = System.currentTimeMillis() - BaseFeedFragment.sMainFeedStartTimestamp;
            new SensorsTracker.SensorsEventBuilder().put("page_time", String.valueOf(mPageConsumeTime))
                    .put("request_time", String.valueOf(time - mPageConsumeTime))
                    .put("type", "follow_page")
                    .put("channel_id", mChannelId)
                    .put("af_init", "1")
                    .setEventName("af_apm_pages_time").send(BaseApplication.getCurrentApplication());
            BaseFeedFragment.sMainFeedStartTimestamp = 0;
            mFeedStartTimestamp = 0;
        } else if (mFeedStartTimestamp != 0) {
            long time = System.currentTimeMillis() - mFeedStartTimestamp;
            new SensorsTracker.SensorsEventBuilder().put("page_time", String.valueOf(mPageConsumeTime))
                    .put("request_time", String.valueOf(time - mPageConsumeTime))
                    .put("type", "follow_page")
                    .put("channel_id", mChannelId)
                    .put("af_init", "0")
                    .setEventName("af_apm_pages_time").send(BaseApplication.getCurrentApplication());
            mFeedStartTimestamp = 0;
        }
        // Cached results stop here, so the empty view and the spinner wait for the network answer.
        if (isFromCache) {
            return;
        }
        // Example: a refresh that returns only the placeholder row still counts here by
        // getDataCount, which decides whether the no_data message shows.
        if (adapter.getDataCount() <= 0) {
            mEmptyView.show(true);
            mEmptyView.onFailed(getString(R.string.no_data));
        } else {
            mEmptyView.show(false);
        }
        if (type == 0) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Marks a match request as in flight so onResume waits DELAY before polling again.
     */
    private void requestMatchDetail() {
        mIsRequesting = true;
        getMvpPresenter().loadFeeds(mChannelId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds only the row last clicked, once, after returning from the opened screen.
        if (adapter != null && mNeedNotify.get()) {
            adapter.notifyItemChanged(mNotifyPosition);
            mNeedNotify.set(false);
        }
        // mIsRequesting delays the next poll by DELAY while a match request is still in flight.
        // Only the "team" type polls at all.
        if ("team".equals(mType)) {
            if (mHandle != null && mHandle.fragmentRef != null && mHandle.fragmentRef.get() != null && mHandle.fragmentRef.get().getActivity() != null) {
                if (mIsRequesting) {
                    mHandle.postDelayed(mRunnable, DELAY);
                } else {
                    mHandle.post(mRunnable);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logError("NewsFeedFragment", "onDestroy");
        EventBus.getDefault().unregister(this);
    }

    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position comes from the adapter for the clicked view; the null placeholder row
            // yields no item, so no navigation and no rebind flag.
            mNotifyPosition = mListView.getChildAdapterPosition(v);
            NewsGsonModel item = adapter.getNewsItem(mNotifyPosition);
            if (item == null) {
                return;
            }
            // Set before navigating so onResume rebinds this row when the user comes back.
            mNeedNotify.set(true);
            Intent intent = null;
            // Routing order is: a redirect item goes to WebSchemer, then a "wall" channel
            // scheme, then an http(s) url to NewsSchemer or any other url as an app scheme, and
            // finally NewsSchemer as the fallback.
            if(item.redirect) {
                intent = new WebSchemer.Builder().setUrl(item.url).setTitle(item.title).setId(""+item.id).build().toIntent(getActivity());
            } else {
                // Wall items whose scheme resolves start at once and skip every extra added below.
                if(!TextUtils.isEmpty(item.channel) && item.channel.equals("wall")) {
                    intent = AppSchemeHelper.createIntentWithTitle(getActivity(), item.scheme, null, false);
                    if(intent != null) {
                        startActivity(intent);
                        return;
                    }
                }
                if (!TextUtils.isEmpty(item.url)) {
                    if (item.url.startsWith("http://") || item.url.startsWith("https://")) {
                        intent = new NewsSchemer.Builder().setId(item.id).setUrl(item.url).setTitle(item.title).setSourceUrl(item.source_url).setDisplayUrl(item.display_url).setQuickView(item.quickview).setFromFeed(true).build().toIntent(getActivity());
                    } else {
                        intent = AppSchemeHelper.createIntentWithTitle(getActivity(), item.url, item.title, true);
                    }
                }
                if(intent == null) {
                    intent = new NewsSchemer.Builder().setId(item.id).setUrl(item.url).setTitle(item.title).setSourceUrl(item.source_url).setDisplayUrl(item.display_url).setQuickView(item.quickview).setFromFeed(true).build().toIntent(getActivity());
                    if (intent == null) {
                        String uriString = "af://news/100";
                        Uri uri = Uri.parse(uriString);
                        Intent probeIntent = new Intent("android.intent.action.af.pro.OPEN", uri);
                        new SensorsTracker.SensorsEventBuilder().put("af_news_id", item.id)
                                .put("af_news_url", item.url)
                                .put("af_news_title", item.title)
                                .put("af_news_activity", getActivity()!=null ? false:true)
                                .put("af_news_resolve", getContext() == null ? "content is null" : (probeIntent.resolveActivity(getContext().getPackageManager()) == null ? "resolve is null" : "resolve is ok"))
                                .setEventName("af_news_click").send(BaseApplication.getCurrentApplication());
                        return;
                    }
                }
                // The title and headline extras go only on the non-redirect path; headline is
                // added when the stored flag is 0.
                intent.putExtra("NEWSDATA_TITLE_KEY", item.title);
                if (PreferenceUtil.getHeadlineFlag(getContext()) == 0) {
                    intent.putExtra("headline", true);
                }

            }
            // These extras apply to both redirect and non-redirect intents; video size and
            // duration are added only when real_video_info exists.
            intent.putExtra("news_template", item.template);
            intent.putExtra("body", item.body);
            intent.putExtra("NEWS_ID_KEY", String.valueOf(item.id));
            intent.putExtra("hide_bottom_bar", item.hide_bottom_bar);
            if (item.real_video_info != null) {
                intent.putExtra("video_size", item.real_video_info.video_size);
                intent.putExtra("video_time", item.real_video_info.video_duration);
            }
            intent.putExtra("Preloading", true);
            startActivity(intent);
            // The item is marked read unless the intent carries scheme_msg_read set to true.
            if(!intent.getBooleanExtra("scheme_msg_read", false)) {
                ReadStatusManager.getInstance().markRead(getContext(), item.id);
            }
        }
    };

    /**
     * Position 2 events act only while this fragment is user-visible. The scroll to top is posted
     * to the list so it runs on the list's message queue, and a refresh follows.
     */
    public void onEvent(IntPosition event) {
        if (event.position == 2 && getUserVisibleHint()) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.smoothScrollToPosition(0);
                }
            });
            swipeRefreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    /**
     * Slides the banner from -height to 0 in 200 ms, for example from -48 to 0 for a 48 px view,
     * then after 1500 ms startSecAnimation slides it back and hides it.
     */
    private void startFirstAnimation(final View view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0);
        firstAnimator.setDuration(200);
        firstAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have left its activity during the 1500 ms wait, so the
                        // second animation is skipped then.
                        if (mHandle == null || mHandle.fragmentRef == null || mHandle.fragmentRef.get() == null || mHandle.fragmentRef.get().getActivity() == null) {
                            return;
                        }
                        startSecAnimation(view);
                    }
                }, 1500);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        firstAnimator.start();
    }

    // Re-requests match data every DELAY ms while the fragment's activity is alive.
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHandle == null || mHandle.fragmentRef == null || mHandle.fragmentRef.get() == null || mHandle.fragmentRef.get().getActivity() == null) {
                return;
            }
            // Removing pending copies first means repeated post calls from onRefresh and onResume
            // collapse into one 30 second cycle.
            mHandle.removeCallbacks(this);
            requestMatchDetail();
            mHandle.postDelayed(this, DELAY);
        }
    };

    /**
     * Reverses the first slide, from 0 to -height in 200 ms, and at the end sets mUpdate to GONE;
     * startFirstAnimation passes mUpdate as the view.
     */
    private void startSecAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        ObjectAnimator firstAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, -view.getHeight());
        firstAnimator.setDuration(200);
        firstAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mUpdate.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        firstAnimator.start();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void requestFeedOk(FeedsModel model, int type, boolean isFromCache) {
        // The network result is always handled as non-cached, whatever isFromCache says, and
        // clears isLoading for the next scroll load.
        handData(model, type, false);
        isLoading = false;
    }

    @Override
    public void requestFeedCache(FeedsModel model, int type, boolean isFromCache) {
        // Keeps the cached model in mFeedsModel and passes it on as a cached result, which
        // handData ignores when the list already has rows.
        mFeedsModel = model;
        handData(model, type, true);
    }

    /**
     * A not-modified answer leaves the list unchanged and only stops the spinner and clears
     * isLoading.
     */
    public void requestFeedNotModify(int type, boolean isFromCache) {
        swipeRefreshLayout.setRefreshing(false);
        isLoading = false;
    }

    @Override
    public void requestFeedError(VolleyError error, int type) {
        // A failed refresh stops the spinner. With rows present, footer 0 lets the user try paging
        // again; with no rows, the parsed error code and message (0 and null when parsing fails)
        // go into a one-time error event that uses the same timestamp order as handData.
        if (type == 0) {
            swipeRefreshLayout.setRefreshing(false);
            if (adapter.getDataCount() > 0) {
                adapter.setFooterState(0);
            } else {
                int errorCode = 0;
                String errorMsg = null;
                ErrorEntity entity = CommonUtils.parseError(error);
                if(entity != null) {
                    errorCode = entity.getErrCode();
                    errorMsg = entity.getMessage();
                }
                if (BaseFeedFragment.sMainFeedStartTimestamp != 0) {
                    new SensorsTracker.SensorsEventBuilder().put("error_code", String.valueOf(errorCode))
                            .put("error_msg", errorMsg)
                            .put("type", "follow_page")
                            .put("channel_id", mChannelId)
                            .put("af_init", "1")
                            .setEventName("af_apm_page_error").send(BaseApplication.getCurrentApplication());
                    BaseFeedFragment.sMainFeedStartTimestamp = 0;
                    mFeedStartTimestamp = 0;
                } else if (mFeedStartTimestamp != 0) {
                    new SensorsTracker.SensorsEventBuilder().put("error_code", String.valueOf(errorCode))
                            .put("error_msg", errorMsg)
                            .put("type", "follow_page")
                            .put("channel_id", mChannelId)
                            .put("af_init", "0")
                            .setEventName("af_apm_page_error").send(BaseApplication.getCurrentApplication());
                    mFeedStartTimestamp = 0;
                }
            }
            if (isVisible) {
                CommonUtils.showToast(getActivity(), getString(R.string.request_failed_retrynodata));
            }
        }
        // For both page types the empty view gets the no_data failure text, and isLoading is
        // cleared so scrolling can retry.
        mEmptyView.onFailed(getString(R.string.no_data));
        isLoading = false;
    }

    @Override
    public void requestMatchOk(FeedMatchModel model) {
        // A missing model, data or match_list at any level clears the adapter's match list with
        // null.
        if (model != null && model.data != null && model.data.match_list != null) {
            adapter.setMatchList(model.data.match_list);
        } else {
            adapter.setMatchList(null);
        }
        mIsRequesting = false;
    }

    @Override
    public void requestMatchCache(FeedMatchModel model) {
        // Kept in mFeedMatchModel so requestMatchNotModify can reapply it. mIsRequesting is not
        // cleared here, because the network answer is still expected.
        mFeedMatchModel = model;
        if (model != null && model.data != null && model.data.match_list != null) {
            adapter.setMatchList(model.data.match_list);
        } else {
            adapter.setMatchList(null);
        }
    }

    public void requestMatchNotModify() {
        // A not-modified answer reapplies the last cached match list, or null when none was
        // cached.
        if (mFeedMatchModel != null && mFeedMatchModel.data != null && mFeedMatchModel.data.match_list != null) {
            adapter.setMatchList(mFeedMatchModel.data.match_list);
        } else {
            adapter.setMatchList(null);
        }
        mIsRequesting = false;
    }

    @Override
    public void requestMatchError(VolleyError error) {
        // A match error clears the list, and clearing mIsRequesting lets the next onResume poll at
        // once.
        adapter.setMatchList(null);
        mIsRequesting = false;
    }
}
