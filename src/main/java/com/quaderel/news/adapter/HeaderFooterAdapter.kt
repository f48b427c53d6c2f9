package com.quaderel.news.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * List adapter with an optional header row (view type 101) before its data rows and a load-more
 * footer (view type 100) after them; the footer states are FooterAdapter's.
 */
abstract class HeaderFooterAdapter(context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The adapters bind their rows with it, so it must be given. */
    protected val context: Context = context!!

    var footerState = 0
        set(value) {
            field = value
            if (isFooterEnabled) notifyItemChanged(itemCount - 1)
        }

    open val isHeaderEnabled: Boolean
        get() = false

    open val isFooterEnabled: Boolean
        get() = true

    /** Number of data rows, without header and footer. */
    abstract fun getDataCount(): Int

    override fun getItemCount(): Int {
        return getDataCount() + (if (isHeaderEnabled) 1 else 0) + (if (isFooterEnabled) 1 else 0)
    }

    fun isHeaderPosition(position: Int): Boolean {
        return isHeaderEnabled && position == 0
    }

    fun isFooterPosition(position: Int): Boolean {
        return isFooterEnabled && position == itemCount - 1
    }

    override fun getItemViewType(position: Int): Int {
        if (isFooterPosition(position)) return TYPE_FOOTER
        return if (isHeaderPosition(position)) TYPE_HEADER else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            return HeaderViewHolder(FrameLayout(parent.context))
        }
        val view = LayoutInflater.from(parent.context).inflate(com.quaderel.news.R.layout.item_list_footer, parent, false)
        return FooterViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FooterViewHolder) {
            holder.bind(footerState)
        }
    }

    class FooterViewHolder(itemView: View) : FooterAdapter.FooterViewHolder(itemView)

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        const val TYPE_FOOTER = 100
        const val TYPE_HEADER = 101
    }
}
