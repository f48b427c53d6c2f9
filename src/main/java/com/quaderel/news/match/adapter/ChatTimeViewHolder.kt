/*
 * Row holder for a RecyclerView that finds the chat_time TextView once at construction, so binding
 * code writes the time through getTimeView.
 */
package com.quaderel.news.match.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaderel.news.R

class ChatTimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val rootView: View = itemView
    private var timeView: TextView
    fun getTimeView(): TextView {
        return timeView
    }

    init {
        timeView = rootView.findViewById(R.id.chat_time)!!
    }
}
