/*
 * A plain RecyclerView holder that only wraps an item view and adds no bindings.
 */
package com.quaderel.news.match.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
