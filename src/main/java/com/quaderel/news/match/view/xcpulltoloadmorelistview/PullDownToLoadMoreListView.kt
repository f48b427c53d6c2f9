/*
 * Bridges the platform swipe-to-refresh callback to a listener set by setOnRefreshListener. init
 * must run first to install that bridge, and onRefreshComplete hides the spinner.
 */
package com.quaderel.news.match.view.xcpulltoloadmorelistview

import android.app.Activity
import android.util.AttributeSet
import android.content.Context
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Holds a match list: pulling it down asks the listener to load again, until onRefreshComplete.
 */
class PullDownToLoadMoreListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    interface OnRefreshListener {
        fun onRefresh()
    }

    private var mListener: OnRefreshListener? = null

    /**
     * Each pull is forwarded to mListener, and a pull made before a listener is set reaches no
     * one.
     */
    fun init(activity: Activity) {
        setOnRefreshListener { mListener?.onRefresh() }
    }

    fun setOnRefreshListener(listener: OnRefreshListener) {
        mListener = listener
    }

    fun onRefreshComplete() {
        isRefreshing = false
    }
}
