/*
 * Lays out every adapter item as a direct child of a LinearLayout, with no row recycling. Each
 * rebuild removes all children first; when the adapter is missing or reports no items, only the
 * empty view, if set, is added. FakeListAdapter forwards notifyDataSetChanged to a listener, which
 * can be pointed at notifyDataChanged to keep the layout current.
 */
package com.quaderel.news.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.BaseAdapter
import android.widget.LinearLayout

class FakeListView : LinearLayout {
    private var mBaseAdapter: FakeListAdapter? = null
    private var mEmptyView: View? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    fun setAdapter(adapter: FakeListAdapter?) {
        mBaseAdapter = adapter
        notifyDataChanged()
    }

    // Rebuilds the children from the adapter, or shows the empty view when there is nothing to show.
    fun notifyDataChanged() {
        if (mBaseAdapter == null || mBaseAdapter?.getCount() ?: 0 <= 0) {
            removeAllViews()
            if (mEmptyView != null) {
                addView(mEmptyView)
            }
            return
        }
        var i = 0
        removeAllViews()
        val count = mBaseAdapter?.getCount() ?: 0
        while (i < count) {
            // No view to reuse and no parent are passed, so each rebuild asks for fresh views.
            val view = mBaseAdapter?.getView(i, null, null)
            addView(view)
            i++
        }
    }

    /**
     * Shown only at the next rebuild.
     */
    fun setEmptyView(emptyView: View?) {
        this.mEmptyView = emptyView
    }

    interface FakeListNotifyDataListener {
        fun onDataChanged()
    }

    abstract class FakeListAdapter : BaseAdapter() {
        private var listener: FakeListNotifyDataListener? = null
        fun setFakeListNotifyDataListener(listener: FakeListNotifyDataListener?) {
            this.listener = listener
        }

        override fun notifyDataSetChanged() {
            listener?.onDataChanged()
            super.notifyDataSetChanged()
        }
    }
}
