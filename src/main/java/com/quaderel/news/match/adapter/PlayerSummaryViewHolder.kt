/*
 * Row holder for one summary line of player statistics, showing its text next to a star icon.
 */
package com.quaderel.news.match.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaderel.news.R
import com.quaderel.news.entity.model.lineup.StatisticsModel

internal class PlayerSummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val typeIcon: ImageView
    private val descView: TextView
    fun bindStatistic(model: StatisticsModel.DataModel) {
        descView.text = model.data

        // Only type "1" picks the light star. Any other value, including null, gets the dark one.
        val iconResId = if ("1" == model.type) R.drawable.icon_star_light else R.drawable.icon_star_dark
        typeIcon.setBackgroundResource(iconResId)
    }

    init {
        typeIcon = itemView.findViewById(R.id.type)!!
        descView = itemView.findViewById(R.id.desc)!!
    }
}
