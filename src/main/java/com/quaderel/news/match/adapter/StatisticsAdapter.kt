/*
 * Shows one statistic per row by inflating the player child layout and letting
 * StatisticsViewHolder fill it.
 */
package com.quaderel.news.match.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quaderel.news.R
import com.quaderel.news.entity.model.lineup.StatisticsModel

internal class StatisticsAdapter(private var dataList: List<StatisticsModel.DataModel>?, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_match_player_recycler_child, viewGroup, false)
        return StatisticsViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        (viewHolder as StatisticsViewHolder).bind(dataList?.get(i))
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return if (dataList == null) 0 else dataList!!.size
    }

    /**
     * Swaps the list without notifying the RecyclerView, so the caller must call a notify method
     * before the new data appears.
     */
    fun setData(dataList: List<StatisticsModel.DataModel>?) {
        this.dataList = dataList
    }
}
