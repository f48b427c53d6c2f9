/*
 * Row holder whose whole item view is a TextView, used as a section title in the player list.
 */
package com.quaderel.news.match.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

internal class PlayerTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val titleView: TextView
    fun bindTitle(title: String?) {
        titleView.text = title
    }

    init {
        titleView = itemView as TextView
    }
}
