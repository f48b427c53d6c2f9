/*
 * Row holder for a competition header in a RecyclerView. It exposes the icon, title, round and
 * divider views through getters so the binding adapter can fill them in or hide them.
 */
package com.quaderel.news.match.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaderel.news.R
import com.quaderel.news.view.UnifyImageView

class CompetitionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val icon: UnifyImageView
    private val title: TextView
    private val round: TextView
    private val divider: View
    fun getIcon(): UnifyImageView {
        return icon
    }

    fun getTitle(): TextView {
        return title
    }

    fun getRound(): TextView {
        return round
    }

    fun getDivider(): View {
        return divider
    }

    /**
     * These lookups run once per holder, and recycled rows reuse the references instead of
     * searching the view tree on every bind.
     */
    init {
        icon = itemView.findViewById(R.id.icon)
        title = itemView.findViewById(R.id.title)
        round = itemView.findViewById(R.id.round)
        divider = itemView.findViewById(R.id.divider)
    }
}
