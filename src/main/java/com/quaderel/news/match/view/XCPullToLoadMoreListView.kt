package com.quaderel.news.match.view

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Holds the chat list: pulling down at its top asks the listener for the earlier messages, until
 * there are no more.
 */
class XCPullToLoadMoreListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    interface RefreshListener {
        fun onRefresh()
    }

    private var mListener: RefreshListener? = null

    fun init() {
        setOnRefreshListener { mListener?.onRefresh() }
    }

    fun setOnRefreshListener(listener: RefreshListener) {
        mListener = listener
    }

    fun onRefreshComplete() {
        isRefreshing = false
    }

    fun setNoMoreData(noMore: Boolean) {
        isEnabled = !noMore
    }
}
