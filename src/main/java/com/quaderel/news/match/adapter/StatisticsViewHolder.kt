/*
 * Shows one statistic's type as the title and its data as the value.
 */
package com.quaderel.news.match.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaderel.news.R
import com.quaderel.news.entity.model.lineup.StatisticsModel

internal class StatisticsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleView: TextView = itemView.findViewById<View>(R.id.title) as TextView
    private val valueView: TextView = itemView.findViewById<View>(R.id.value) as TextView
    /**
     * A null model sets both texts to null, which TextView shows as empty.
     */
    fun bind(dataModel: StatisticsModel.DataModel?) {
        titleView.text = dataModel?.type
        valueView.text = dataModel?.data
    }
}
