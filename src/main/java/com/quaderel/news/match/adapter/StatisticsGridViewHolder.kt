/*
 * Row holder that shows a list of statistics as a nested four-column grid inside the outer player
 * list. It creates its StatisticsAdapter on the first bind and reuses it afterwards.
 */
package com.quaderel.news.match.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quaderel.news.entity.model.lineup.StatisticsModel

internal class StatisticsGridViewHolder(itemView: View, private val context: Context) : RecyclerView.ViewHolder(itemView) {
    private val recyclerView: RecyclerView
    private val layoutManager: GridLayoutManager
    @SuppressLint("NotifyDataSetChanged")
    fun bindStatistics(list: List<StatisticsModel.DataModel>?) {
        // Recycled holders keep their adapter, so later binds swap the data and redraw instead of
        // building a new adapter.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(StatisticsAdapter(list, context))
        } else {
            val adapter: StatisticsAdapter? = recyclerView.getAdapter() as StatisticsAdapter?
            adapter?.setData(list)
            recyclerView.getAdapter()?.notifyDataSetChanged()
        }
    }

    init {
        // The inflated layout root must itself be a RecyclerView. Nested scrolling is turned off
        // so the grid moves with the outer list.
        recyclerView = itemView as RecyclerView
        layoutManager = GridLayoutManager(itemView.getContext(), 4)
        recyclerView.setHasFixedSize(true)
        recyclerView.setFocusable(false)
        recyclerView.setNestedScrollingEnabled(false)
        layoutManager.setAutoMeasureEnabled(true)
        recyclerView.setLayoutManager(layoutManager)
    }
}
