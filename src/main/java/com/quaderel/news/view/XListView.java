/*
 * Asks its listener for more rows when the last row comes into view. The list registers itself as
 * its own scroll listener and passes every scroll event on to the listener set by the caller. It
 * then checks whether the end has been reached and, if so, calls startLoadMore. startLoadMore runs
 * only in the LOAD_MORE state, with a listener set and no load already running. mLoadingMore stays
 * true until the caller calls stopLoadMore or setPullLoadEnable.
 */
package com.quaderel.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaderel.news.R;

/**
 * ListView that asks its listener for more rows when scrolled to the bottom. Load-more states:
 * 1 more rows to load, 2 and 6 nothing to load (footer hidden), 3 no more rows.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * updateFooter shows the footer only for LOAD_MORE and LOAD_END; every other value hides it.
     */
    public static final int LOAD_MORE = 1;
    public static final int LOAD_NONE = 2;
    public static final int LOAD_END = 3;

    private OnXListViewListener mListener;
    private OnScrollListener mScrollListener;
    private View mFooterView;
    private ProgressBar mFooterProgress;
    private TextView mFooterHint;
    /**
     * True from refresh until stopRefresh; while true, scrolling to the end does not start a load.
     */
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private int mLoadState = LOAD_NONE;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The overridden setOnScrollListener only stores the listener, so the superclass setter is
        // needed to register this list itself.
        super.setOnScrollListener(this);
        // The parent is passed only for layout params; the footer is attached later by
        // setFooterReady.
        mFooterView = LayoutInflater.from(context).inflate(R.layout.item_list_footer, this, false);
        mFooterProgress = mFooterView.findViewById(R.id.footer_progress);
        mFooterHint = mFooterView.findViewById(R.id.footer_hint);
        // A tap on the footer retries the load, with the same checks as scrolling.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    /**
     * Adds the load-more footer; call before setAdapter.
     */
    public void setFooterReady(boolean ready) {
        // The footer is added only when the list has no footer at all, so repeated calls do not
        // add it twice.
        if (ready && getFooterViewsCount() == 0) {
            addFooterView(mFooterView, null, false);
        } else if (!ready) {
            removeFooterView(mFooterView);
        }
        updateFooter();
    }

    public void setPullLoadEnable(int state) {
        mLoadState = state;
        // A new state also ends any load in progress, so the footer stops showing the spinner.
        mLoadingMore = false;
        updateFooter();
    }

    // pull-to-refresh is the screen's SwipeRefreshLayout: the list has none of its own
    public void setPullRefreshEnable(boolean enable) {
    }

    public void setXListViewListener(OnXListViewListener listener) {
        mListener = listener;
    }

    /**
     * Starts a refresh: the listener loads the first rows.
     */
    public void refresh(OnXListViewListener listener) {
        // Replaces any listener set earlier.
        mListener = listener;
        mRefreshing = true;
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    public void stopRefresh() {
        mRefreshing = false;
    }

    public void stopLoadMore() {
        mLoadingMore = false;
        updateFooter();
    }

    private void startLoadMore() {
        // For example, in LOAD_END, or while a load is already running, the call does nothing.
        if (mLoadState != LOAD_MORE || mLoadingMore || mListener == null) {
            return;
        }
        // Set before onLoadMore is called, so a scroll event during that call cannot start a
        // second load.
        mLoadingMore = true;
        updateFooter();
        mListener.onLoadMore();
    }

    private void updateFooter() {
        boolean shown = mLoadState == LOAD_MORE || mLoadState == LOAD_END;
        mFooterView.setVisibility(shown ? VISIBLE : GONE);
        mFooterProgress.setVisibility(mLoadingMore ? VISIBLE : GONE);
        // Precedence: loading text first, then no-more text in LOAD_END, otherwise the load-more
        // text.
        mFooterHint.setText(mLoadingMore ? R.string.views_footer_loading
                : mLoadState == LOAD_END ? R.string.views_footer_no_more : R.string.views_footer_more);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stores the caller's listener instead of replacing the list's own; onScroll forwards to
        // it.
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // the last row is on screen: load the next rows
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !mRefreshing) {
            startLoadMore();
        }
    }

    public interface OnXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
