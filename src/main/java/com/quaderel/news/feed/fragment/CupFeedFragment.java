/*
 * Shows a vertical, swipe-refreshable list of cup items supplied by CupFeedPresenter. Loading
 * starts in onActivityCreated and again on swipe, on the empty view's retry and on an IntPosition
 * event; the presenter answers through setData, onEmpty, showEmptyView and setSwipeRefresh.
 * Tapping a news item opens its scheme, and the list is redrawn on the next onResume so changes
 * made on that page show up.
 */
package com.quaderel.news.feed.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaderel.news.feed.R;
import com.quaderel.news.feed.adapter.CupAdapter;
import com.quaderel.news.feed.contract.CupListContract;
import com.quaderel.news.feed.model.CupUiModel;
import com.quaderel.news.feed.presenter.CupFeedPresenter;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.recyclerview.BaseLinearLayoutManager;
import com.quaderel.news.view.recyclerview.SimpleDividerItemDecoration;
import com.alnodor.news.core.event.CountryTeamHolder;
import com.alnodor.news.core.event.IntPosition;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CupFeedFragment extends MvpFragment<CupListContract.CupListView, CupListContract.CupListPresenter>
        implements CupListContract.CupListView {

    SwipeRefreshLayout mSwipeRefreshLayout;

    EmptyView mEmptyView;
    RecyclerView mRecyclerView;
    CupAdapter mAdapter;

    /**
     * Set when a tapped item opens another page; onResume then redraws the list once and clears
     * it.
     */
    AtomicBoolean mNeedNotify = new AtomicBoolean(false);
    public static CupFeedFragment newInstance() {
        CupFeedFragment fragment = new CupFeedFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated can run again for the same instance when its view is recreated, and
        // EventBus rejects registering a subscriber twice, hence the check; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        request();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mAdapter && mNeedNotify.get()) {
            mAdapter.notifyDataSetChanged();
            mNeedNotify.set(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any CountryTeamHolder event redraws every row.
     */
    public void onEvent(CountryTeamHolder holder) {
        mAdapter.notifyDataSetChanged();
    }

    public void onEvent(IntPosition intPosition) {
        // Position 2 is taken as a refresh request for this list, acted on only while the fragment
        // is marked visible; the scroll to top is posted so it runs after pending layout, then the
        // spinner shows and the list reloads.
        if (intPosition.position == 2 && getUserVisibleHint()) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.smoothScrollToPosition(0);
                }
            });
            mSwipeRefreshLayout.setRefreshing(true);
            request();
        }
    }

    @Override
    public CupListContract.CupListPresenter createMvpPresenter() {
        return new CupFeedPresenter(getRequestTag(), getActivity());
    }

    @Override
    protected void initView(View rootView) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refersh);
        mEmptyView = (EmptyView) rootView.findViewById(R.id.view_list_empty_layout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);

        // Vertical list with a divider between rows.
        BaseLinearLayoutManager baseLinearLayoutManager = new BaseLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 0, 0));
        mRecyclerView.setLayoutManager(baseLinearLayoutManager);

        // Starts empty until setData; every row shares onItemClickListener.
        mAdapter = new CupAdapter(getActivity(), onItemClickListener, null);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        // The presenter turns the spinner off again through setSwipeRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                request();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cupfeed;
    }

    private void request() {
        getMvpPresenter().loadCupList();
    }

    View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tapped row's adapter position; a null item for it ends the click.
            int position = mRecyclerView.getChildAdapterPosition(v);
            CupUiModel model  = mAdapter.getItem(position);
            if (null == model) {
                return;
            }
            // only item type 13 with news opens a page
            switch (model.itemType) {
                case 16:
                    break;
                case 10:
                    break;
                case 14:

                    break;
                case 13:
                    if (model.news != null) {
                        // The flag is set before the page starts so the redraw happens when this
                        // fragment resumes; a null intent from the scheme helper starts nothing.
                        mNeedNotify.set(true);
                        Intent intent = AppSchemeHelper.createIntentWithTitle(getActivity(), model.news.scheme, null, true);
                        if (intent != null) {
                            getActivity().startActivity(intent);
                        }
                    }
                    break;

                default:;
            }

        }
    };

    @Override
    public void setData(List<CupUiModel> list) {
        mAdapter.updateData(list);
    }

    /**
     * An empty result shows the no-network message with a retry that shows the empty view and
     * reloads.
     */
    @Override
    public void onEmpty() {
        mEmptyView.showNothingData(R.drawable.no_network,
                getString(R.string.network_disable),
                getString(R.string.refresh_retry));
        mEmptyView.setOnRefresh(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEmptyView.show(true);
                request();
            }
        });
    }

    @Override
    public void showEmptyView(boolean visible) {
        mEmptyView.show(visible);
    }

    @Override
    public void setSwipeRefresh(boolean refresh) {
        mSwipeRefreshLayout.setRefreshing(refresh);
    }

    /**
     * 0 before initView creates the adapter.
     */
    public int getAdapterCount() {
        return null != mAdapter ? mAdapter.getItemCount() :  0;
    }
}
