/*
 * Shows a paged, pull-to-refresh list of feed items for the type and id passed through fragment
 * arguments, with loading delegated to FeedPresenter. onCreate reads the arguments, initView
 * builds the list and an adapter over the presenter's feeds, and onViewCreated requests the first
 * page. Pull-to-refresh calls loadFeeds again, and reaching the list end while idle calls
 * loadMore. The presenter reports back through showLoadMore, showEmptyView and showError, which
 * update the footer and empty view and end the matching loading state. A layout listener records
 * the refresh layout's highest-seen top so pull-to-refresh is enabled only when the list sits at
 * that position.
 */
package com.quaderel.news.stats.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaderel.news.R;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.gson.FeedGsonModel;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.stats.adapter.FeedAdapter;
import com.quaderel.news.stats.contract.FeedContract;
import com.quaderel.news.stats.presenter.FeedPresenter;
import com.quaderel.news.util.LogUtils;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.quaderel.news.view.recyclerview.SimpleDividerItemDecoration;
import com.alnodor.news.core.scheme.WebSchemer;

import java.lang.ref.WeakReference;

public class NormalFeedFragment extends MvpFragment<FeedContract.FeedListView, FeedContract.FeedListContract> implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, FeedContract.FeedListView {
    private static final String TAG = "NormalFeedFragment";
    /**
     * Largest global top of the refresh layout seen by GlobalLayoutListener; the scroll listener
     * compares the list's current top against it.
     */
    private int mListRectTop;
    private String mNextUrl;
    private RecyclerView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BaseLinearLayoutManager mLayoutManager;
    private FeedAdapter mAdapter;
    private EmptyView mEmptyView;
    /**
     * Set before loadMore from scrolling and cleared when a non-zero type comes back through
     * showEmptyView or showError, so an idle scroll at the end requests only one page at a time.
     */
    private boolean isLoading = false;
    /**
     * Reused on every scroll-state change instead of allocating a rectangle each time.
     */
    private Rect mRect = new Rect();
    private String mType;
    private String mId;
    /**
     * Kept as a single instance so the same listener object can be removed in the attach callbacks
     * and in onDestroy.
     */
    private GlobalLayoutListener mOnGlobalLayoutListener = new GlobalLayoutListener(this);

    @Override
    public FeedContract.FeedListContract createMvpPresenter() {
        return new FeedPresenter(getRequestTag());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mType and mId were set in onCreate and stay null if the fragment was created without
        // arguments.
        getMvpPresenter().loadFeeds(mType, mId);
    }

    @Override
    protected void initView(View view) {
        mListView = view.findViewById(R.id.list);
        mEmptyView = view.findViewById(R.id.view_list_empty_layout);
        mLayoutManager = new BaseLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mListView.setLayoutManager(mLayoutManager);
        // The fragment is the adapter's click listener, so item and footer taps arrive in onClick.
        mAdapter = new FeedAdapter(getActivity(), getMvpPresenter().getFeeds(), this);
        mListView.setAdapter(mAdapter);
        mListView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), RecyclerView.VERTICAL, 8f, 0xffeff1f4));
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mEmptyView.showBottom(true);
    }

    @Override
    protected void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The last row is visible when its position plus one equals the item count, e.g.
                // 21 rows with last visible position 20; paging starts only once scrolling has
                // stopped.
                if (isLoading == false && mAdapter.getItemCount() == mLayoutManager.findLastVisibleItemPosition() + 1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isLoading = true;
                    getMvpPresenter().loadMore();
                } else {
                    // Refresh is enabled only when the first row is fully visible and the list is
                    // not shifted above its recorded top, e.g. a top of 280 against a recorded 300
                    // keeps refresh disabled.
                    if (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        mListView.getGlobalVisibleRect(mRect);
                        if (mRect.top >= mListRectTop) {
                            mSwipeRefreshLayout.setEnabled(true);

                            return;
                        }
                    }
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any movement disables refresh; it can be re-enabled only when the scroll state
                // changes.
                mSwipeRefreshLayout.setEnabled(false);
            }
        });
        mSwipeRefreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        mSwipeRefreshLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing first keeps the listener from being registered twice, because
                // setListener already added it to the current observer.
                v.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
                v.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Still attached here, so this is the window's observer.
                v.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_team_player_news;
    }

    @Override
    public void onRefresh() {
        getMvpPresenter().loadFeeds(mType, mId);
    }

    @Override
    public void showSwipeRefreshLayout(boolean isShow) {
        mSwipeRefreshLayout.setRefreshing(isShow);
    }

    @Override
    public void showLoadMore(int status) {
        // Status 1 changes only the footer state, while statuses 2 and 3 also show the footer;
        // other values just refresh the adapter.
        if (status == 1) {
            mAdapter.setFooterState(2);
        } else if (status == 2) {
            mAdapter.setShowFooter(true);
            mAdapter.setFooterState(0);
        } else if (status == 3) {
            mAdapter.setShowFooter(true);
            mAdapter.setFooterState(3);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyView(int type) {
        // Decided by the adapter's item count after the load, so an empty result shows the no-data
        // message.
        if (mAdapter.getItemCount() <= 0) {
            mEmptyView.show(true);
            mEmptyView.onFailed(getString(R.string.no_data));
        } else {
            if (mEmptyView.isShowing()) {
                mEmptyView.show(false);
            }
        }
        // Type 0 ends a full load or refresh by stopping the spinner; any other type ends a page
        // load and lets scrolling request again.
        if (type == 0) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            isLoading = false;
        }
    }

    @Override
    public void showError(int type) {
        // Puts the footer in the same shown state 0 that showLoadMore uses for status 2.
        mAdapter.setShowFooter(true);
        mAdapter.setFooterState(0);
        mAdapter.notifyDataSetChanged();
        mEmptyView.onFailed(getString(R.string.no_data));
        if (type == 0) {
            mSwipeRefreshLayout.setRefreshing(false);
        } else {
            isLoading = false;
        }
    }

    @Override
    public void onClick(View v) {
        // A null item means the tapped row is not a feed item.
        FeedGsonModel model = mAdapter.getItem(mListView.getChildAdapterPosition(v));
        if (model == null) {
            // the footer item retries loading the next page
            if (mAdapter.getItemViewType(mListView.getChildAdapterPosition(v)) == 100) {
                getMvpPresenter().loadMore();
            }

            return;
        }
        startActivity(model);
    }

    private void startActivity(FeedGsonModel item) {
        // Items without a URL do nothing when tapped.
        if (!TextUtils.isEmpty(item.url)) {
            Intent intent;
            // Assistant messages get a full intent carrying the title and a message_id extra;
            // every other type gets an intent built from the URL alone.
            if (item.type.equals("assistantmessage")) {
                intent = AppSchemeHelper.createIntentFull(getActivity(), null, item.type, item.url, null, item.title, false);
                intent.putExtra("message_id", item.id);
            } else {
                intent = AppSchemeHelper.createIntentWithTitle(getActivity(), item.url, null, true);
            }
            // When the helper yields no intent, the URL is routed through WebSchemer instead.
            if (intent != null) {
                // Only the first channel's id is attached, and only when the list is non-empty and
                // that entry is not null.
                if (item.channels != null && !item.channels.isEmpty() && item.channels.get(0) != null) {
                    intent.putExtra("channel_id", item.channels.get(0).id);
                }
                startActivity(intent);
            } else if (!TextUtils.isEmpty(item.url)) {
                startActivity(new WebSchemer.Builder()
                        .setUrl(item.url)
                        .build()
                        .createIntent(getActivity()));
            }
        }
    }

    /**
     * Stores type and id under the same keys that onCreate reads back.
     */
    public static NormalFeedFragment newInstance(String type, String id) {
        NormalFeedFragment fragment = new NormalFeedFragment();
        Bundle arg = new Bundle();
        arg.putString("mType", type);
        arg.putString("mId", id);
        fragment.setArguments(arg);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.logInfo(TAG, "onCreate");
        if (getArguments() != null) {
            mType = getArguments().getString("mType");
            mId = getArguments().getString("mId");
        }
    }

    @Override
    public void onDestroy() {
        // The observer is checked first because removing a listener from a dead observer is not
        // allowed.
        if (mSwipeRefreshLayout.getViewTreeObserver().isAlive()) {
            mSwipeRefreshLayout.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
        }
        super.onDestroy();
    }

    /**
     * Remembers the lowest top position of the refresh layout on screen, used to decide
     * when pull-to-refresh may be enabled.
     */
    private static class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Weak so that the view tree's hold on this listener does not keep the fragment alive.
         */
        private WeakReference<NormalFeedFragment> fragmentRef;

        public GlobalLayoutListener(NormalFeedFragment fragment) {
            fragmentRef = new WeakReference<NormalFeedFragment>(fragment);
        }

        @Override
        public void onGlobalLayout() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                NormalFeedFragment fragment = fragmentRef.get();
                Rect rect = new Rect();
                fragment.mSwipeRefreshLayout.getGlobalVisibleRect(rect);
                // Only ever grows, e.g. layout tops of 200 then 150 leave the value at 200.
                if (fragment.mListRectTop < rect.top) {
                    fragment.mListRectTop = rect.top;
                }
            }
        }
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
