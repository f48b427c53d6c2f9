/*
 * Holds a row's title TextView so binding skips repeated lookups; R.id.title must exist.
 */
package com.quaderel.news.match.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaderel.news.R

class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView = itemView.findViewById(R.id.title)!!
}
