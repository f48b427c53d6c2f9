/*
 * Shows the user's message notifications in a paged list, fetched through the MVP presenter and
 * drawn by UserinfoNotifyAdapter over the shared mNotifyList. initView builds the views and
 * setListener wires them, so the SwipeRefreshLayout gesture and the XListView's load-more both
 * call loadMessages: refresh with the fixed mUrl, load-more with the next URL that the last page
 * returned. The presenter answers through setListView or setError. These stop the loading
 * indicators, replace or append data according to mPageNum, and choose between the list, a retry
 * screen and an empty screen. Tapping a row opens its url either as a web page or as an app
 * scheme.
 */
package com.quaderel.news.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaderel.news.R;
import com.quaderel.news.config.ApiHosts;
import com.quaderel.news.adapter.UserinfoNotifyAdapter;
import com.quaderel.news.managers.AppSchemeHelper;
import com.quaderel.news.model.gson.MsgnotifyGsonModel;
import com.quaderel.news.model.gson.MsgnotifyListGsonModel;
import com.quaderel.news.mvp.base.fragment.MvpFragment;
import com.quaderel.news.user.contract.CommunityMsgContract.CommunityMsgPresenter;
import com.quaderel.news.user.contract.CommunityMsgContract.CommunityMsgView;
import com.quaderel.news.user.login.CommunityMsgPresenterImpl;
import com.quaderel.news.util.CommonUtils;
import com.quaderel.news.view.EmptyView;
import com.quaderel.news.view.XListView;
import com.alnodor.news.core.scheme.WebSchemer;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 消息
 */
public class CommunityMsgFragment extends MvpFragment<CommunityMsgView, CommunityMsgPresenter> implements View
        .OnTouchListener, AdapterView.OnItemClickListener, CommunityMsgView, XListView.OnXListViewListener {
    private XListView mXListView;
    private GestureDetector mGestureDetector;
    private UserinfoNotifyAdapter mAdapter;
    private EmptyView mEmptyView;
    /**
     * First-page endpoint, built in initView and reused by refresh and by both retry buttons.
     */
    private String mUrl;
    /**
     * Next-page URL from the last response that had data; it keeps its old value when a page has
     * no next link.
     */
    private String mNextUrl;
    /**
     * 1 means the pending load replaces the list; onLoadMore raises it so that setListView appends
     * instead.
     */
    private int mPageNum = 1;
    /**
     * Backing list shared with the adapter: it is cleared and filled in place, and
     * notifyDataSetChanged then redraws it.
     */
    private List<MsgnotifyGsonModel> mNotifyList = new ArrayList<MsgnotifyGsonModel>();
    private SwipeRefreshLayout mRefresh;
    /**
     * 触摸事件
     */
    protected GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener();

    @Override
    public CommunityMsgPresenter createMvpPresenter() {
        return new CommunityMsgPresenterImpl(getRequestTag());
    }

    @Override
    protected void initView(View view) {
        mUrl = ApiHosts.apiHost + "/users/messages";
        mGestureDetector = new GestureDetector(getActivity(), mSimpleOnGestureListener);
        mAdapter = new UserinfoNotifyAdapter(getActivity(), mNotifyList);
        mXListView = view.findViewById(R.id.lv_list);
        mEmptyView = view.findViewById(R.id.view_list_empty_layout);
        mRefresh = view.findViewById(R.id.srl_refresh);
        mXListView.setEmptyView(mEmptyView);
        mXListView.setPullLoadEnable(2);
        mXListView.setFooterReady(true);
        mXListView.setAdapter(mAdapter);
        // The XListView's own pull-to-refresh is turned off, and the surrounding
        // SwipeRefreshLayout handles refresh instead.
        mXListView.setPullRefreshEnable(false);
    }

    @Override
    protected void setListener() {
        mXListView.setXListViewListener(this);
        mXListView.setOnTouchListener(this);
        mXListView.refresh(this);
        mXListView.setOnItemClickListener(this);
        mXListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe refresh is enabled only while the first visible row is position 0, so a
                // downward drag in the middle of the list scrolls instead of reloading.
                boolean enable = (firstVisibleItem == 0);
                mRefresh.setEnabled(enable);
            }
        });
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The qualified call runs the fragment's onRefresh rather than this anonymous
                // listener's own method.
                CommunityMsgFragment.this.onRefresh();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_list;
    }


    public static CommunityMsgFragment newInstance() {
        Bundle args = new Bundle();

        CommunityMsgFragment fragment = new CommunityMsgFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefresh() {
        mXListView.setPullLoadEnable(2);
        // Resetting to 1 makes setListView clear the list before it adds the new first page.
        mPageNum = 1;
        getMvpPresenter().loadMessages(mUrl);
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request, so the reply is appended; pages 2 and
        // later never clear the list.
        mPageNum++;
        getMvpPresenter().loadMessages(mNextUrl);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is not an adapter item, so it is skipped and rows map to adapter index position -
        // 1; for example, row 3 reads item 2.
        if (position == 0) {
            return;
        }
        MsgnotifyGsonModel model = mAdapter.getItem(position - 1);
        if (!TextUtils.isEmpty(model.url)) {
            Intent intent = null;
            // Web URLs go through WebSchemer, and anything else is treated as an app scheme. A
            // null intent starts nothing.
            if (model.url.startsWith("http")) {
                intent = new WebSchemer.Builder()
                        .url(model.url)
                        .build()
                        .toIntent(getActivity());
            } else {
                intent = AppSchemeHelper.createIntentWithTitle(getActivity(), model.url, null, true);
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The views exist only after initView, so a null list means there are no indicators to
        // stop.
        if (mXListView != null) {
            mXListView.stopRefresh();
            mXListView.stopLoadMore();
            mRefresh.setRefreshing(false);
        }
        super.onDestroy();
    }

    @Override
    public void setListView(MsgnotifyListGsonModel model) {
        // Only a page that has data touches the list; an empty or null data list leaves the
        // existing items in place and sets load state 3.
        if (model.getData() != null && model.getData().size() > 0) {
            // Page 1 clears the old items and ends both refresh spinners; later pages only end
            // load-more.
            if (mPageNum == 1) {
                mNotifyList.clear();
                mXListView.stopRefresh();
                mRefresh.setRefreshing(false);
            } else {
                mXListView.stopLoadMore();
            }
            mNotifyList.addAll(model.getData());
            // A non-empty next link is stored for onLoadMore and sets the footer to state 1;
            // without one, the footer goes to state 2.
            if (!TextUtils.isEmpty(model.getNext())) {
                mNextUrl = model.getNext();
                mXListView.setPullLoadEnable(1);
            } else {
                mXListView.setPullLoadEnable(2);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            mXListView.stopRefresh();
            mXListView.setPullLoadEnable(3);
            mRefresh.setRefreshing(false);
        }
        // An empty view is chosen only when the adapter has no items, whether the reply was empty
        // or not.
        if (mAdapter.getCount() < 1) {
            // Network type 2 gets the no-network screen with a retry button that reloads from
            // mUrl; any other type shows the empty-notifications screen without a button.
            if (CommonUtils.getNetworkType(getContext()) == 2) {
                mEmptyView.showNothingData(R.drawable.no_network, getString(R.string
                                .network_disable),
                        getString(R.string.refresh_retry));
                mEmptyView.setOnRefresh(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEmptyView.show(true);
                        getMvpPresenter().loadMessages(mUrl);
                    }
                });
            } else {
                mEmptyView.showNothingData(R.drawable.no_system_notify, getString(R.string
                        .user_notify_message_empty), null);
            }
        }
    }

    public void setError(VolleyError error) {
        // Every error stops both loading indicators. A network error shows the retry screen, and
        // any other error shows the empty state.
        if (CommonUtils.isNetworkError(error)) {
            mXListView.stopRefresh();
            mXListView.stopLoadMore();
            mRefresh.setRefreshing(false);
            mEmptyView.showNothingData(R.drawable.no_network, getString(R.string.network_disable),
                    getString(R.string.refresh_retry));
            // This is the same retry as in setListView: it reloads from mUrl.
            mEmptyView.setOnRefresh(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEmptyView.show(true);
                    getMvpPresenter().loadMessages(mUrl);
                }
            });
        } else {
            mXListView.stopRefresh();
            mXListView.stopLoadMore();
            mEmptyView.onEmpty();
            mRefresh.setRefreshing(false);
        }
    }
}
